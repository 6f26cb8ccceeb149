/*
 * Maps an AvazLanguage to the AWS region of its Cognito identity pool and S3 bucket. The three
 * methods share one grouping: INDIA, VIETNAM, SRILANKA and BANGLADESH map to ap-south-1, US to
 * us-west-2, FRENCH and SWEDISH to eu-central-1, and AUSTRALIA to ap-southeast-2. Any other
 * language falls back to ap-south-1.
 */
package com.belrinex.autism.en.avaz.aws;

import com.belrinex.autism.en.avaz.AvazLanguage;

public class Constants {

    /**
     * The returned id is prefixed with the same region that getCognitoPoolRegion returns for that
     * language. A null language makes the switch throw NullPointerException.
     */
    public static String getCognitoPoolId(AvazLanguage language) {
        String poolID = "ap-south-1:COGNITO_IDENTITY_POOL_ID_AP_SOUTH_1";
        switch (language) {
            case INDIA:
            case VIETNAM:
            case SRILANKA:
            case BANGLADESH:
                poolID = "ap-south-1:COGNITO_IDENTITY_POOL_ID_AP_SOUTH_1";
                break;
            case US:
                poolID = "us-west-2:COGNITO_IDENTITY_POOL_ID_US_WEST_2";
                break;
            case FRENCH:
            case SWEDISH:
                poolID = "eu-central-1:COGNITO_IDENTITY_POOL_ID_EU_CENTRAL_1";
                break;
            case AUSTRALIA:
                poolID = "ap-southeast-2:COGNITO_IDENTITY_POOL_ID_AP_SOUTHEAST_2";
                break;
        }
        return poolID;
    }

    /**
     * Example: FRENCH gives eu-central-1, and a language not listed keeps the ap-south-1 default.
     */
    public static String getCognitoPoolRegion(AvazLanguage language) {
        String poolID = "ap-south-1";
        switch (language) {
            case INDIA:
            case VIETNAM:
            case SRILANKA:
            case BANGLADESH:
                poolID = "ap-south-1";
                break;
            case US:
                poolID = "us-west-2";
                break;
            case FRENCH:
            case SWEDISH:
                poolID = "eu-central-1";
                break;
            case AUSTRALIA:
                poolID = "ap-southeast-2";
                break;
        }
        return poolID;
    }

    /**
     * Uses the same grouping as the Cognito region, so a language's bucket and identity pool share
     * a region.
     */
    public static String getBucketRegion(AvazLanguage language) {
        String poolID = "ap-south-1";
        switch (language) {
            case INDIA:
            case VIETNAM:
            case SRILANKA:
            case BANGLADESH:
                poolID = "ap-south-1";
                break;
            case US:
                poolID = "us-west-2";
                break;
            case FRENCH:
            case SWEDISH:
                poolID = "eu-central-1";
                break;
            case AUSTRALIA:
                poolID = "ap-southeast-2";
                break;
        }
        return poolID;
    }
}
