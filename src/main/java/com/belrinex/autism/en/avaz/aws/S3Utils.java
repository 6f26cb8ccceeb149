package com.belrinex.autism.en.avaz.aws;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz_lite.R;

/**
 * The S3 access of a language: Cognito credentials from the language's identity pool, an S3
 * client in its bucket region and the TransferUtility that AWSDownloadManager downloads with.
 * Both endpoints come from the string resources s3_endpoint and cognito_endpoint.
 */
public class S3Utils {

    private static S3Utils instance;

    private TransferUtility transferUtility;

    public static S3Utils getInstance() {
        if (instance == null)
            instance = new S3Utils();
        return instance;
    }

    private S3Utils() {
    }

    /**
     * Rebuilds the credentials provider, S3 client and TransferUtility for the language.
     */
    public void setAppLanguage(Context context, AvazLanguage language) {
        Context appContext = context.getApplicationContext();

        // The identity client is built here (rather than inside the provider) so that its
        // endpoint can be set; it calls GetId and GetCredentialsForIdentity unsigned.
        AmazonCognitoIdentityClient identityClient =
                new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        identityClient.setRegion(Region.getRegion(Regions.fromName(Constants.getCognitoPoolRegion(language))));
        identityClient.setEndpoint(appContext.getString(R.string.cognito_endpoint));
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                appContext, null, Constants.getCognitoPoolId(language), null, null, identityClient, null);

        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.fromName(Constants.getBucketRegion(language))));
        s3.setEndpoint(appContext.getString(R.string.s3_endpoint));
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());

        transferUtility = TransferUtility.builder().context(appContext).s3Client(s3).build();
    }

    /**
     * Null until setAppLanguage has run.
     */
    public TransferUtility getTransferUtility() {
        return transferUtility;
    }
}
