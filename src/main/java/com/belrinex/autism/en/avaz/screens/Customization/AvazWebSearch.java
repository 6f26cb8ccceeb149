/*
 * Activity that runs an image web search for the "searchWord" extra, shows the results as a
 * thumbnail grid and returns the chosen image to its caller. onCreate builds the request URL from
 * a string resource plus count, safe-search, query and market parameters, shows a blocking
 * progress dialog, and sends a Volley GET with a subscription-key header. A non-empty response
 * fills imagesData and startUI attaches a CustomGrid; an empty result or an error shows the
 * no-images message instead. Tapping a cell returns RESULT_OK with "thumbnail" and "image" URL
 * extras and clears the app cache; back and home return RESULT_CANCELED.
 */
package com.belrinex.autism.en.avaz.screens.Customization;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.AvazBaseActivity;
import com.belrinex.autism.en.avaz.AvazLanguage;
import com.belrinex.autism.en.avaz_lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvazWebSearch extends AvazBaseActivity implements CustomGrid.ItemClickListener {
    /**
     * One search hit: a small preview URL shown in the grid and the full image URL returned to the
     * caller.
     */
    class ImageModel {
        public ImageModel(String thumbnailUrl, String contentUrl) {
            this.thumbnailUrl = thumbnailUrl;
            this.contentUrl = contentUrl;
        }
        public String thumbnailUrl;
        public String contentUrl;
    }

    /**
     * Deletes everything under the app cache directory; any exception is swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }

    /**
     * Deletes depth-first, children before their directory, and returns false at the first child
     * that fails. A null or nonexistent path also gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    private RecyclerView grid;
    /**
     * Filled by the search response; CustomGrid is handed this same list, and onItemClick indexes
     * it by grid position.
     */
    ArrayList<ImageModel> imagesData = new ArrayList<>();
    /**
     * Follows the endpoint R.string.image_search_url: asks for up to 50 results with strict safe
     * search. The query and market are appended as further "&" parameters.
     */
    final String bingEndPoint = "?count=50&safesearch=Strict";

    Dialog dialog;
    TextView noimagesfound;
    int numColumns;
    /**
     * Kept so onDestroy can stop the queue once the activity is finishing.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.Theme_AppCompat);


        setContentView(com.belrinex.autism.en.avaz_lite.R.layout.web_search_image_selection);

        final RequestQueue queue = Volley.newRequestQueue(this);
        requestQueue = queue;
        noimagesfound = findViewById(com.belrinex.autism.en.avaz_lite.R.id.no_images_found);

        grid = (RecyclerView) findViewById(com.belrinex.autism.en.avaz_lite.R.id.grid);

        ImageView back = (ImageView) findViewById(com.belrinex.autism.en.avaz_lite.R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        final String searchWord = bundle.getString("searchWord");

        // Languages other than Australia, French and India use the en-US market.
        String market = "en-US";
        AvazLanguage lang = BelriNexActivity.appDataHandler.getAppLanguage();
        if (lang == AvazLanguage.AUSTRALIA) {
            market = "en-AU";
        } else if (lang == AvazLanguage.FRENCH) {
            market = "fr-FR";
        } else if (lang == AvazLanguage.INDIA) {
            market = "en-IN";
        }
        String query = "&q=" + Uri.encode(searchWord);
        String target = "&mkt=" + market;
        // For "ice cream" in English, this appends
        // "?count=50&safesearch=Strict&q=ice%20cream&mkt=en-US" to the resource URL.
        String bingUrl = getString(R.string.image_search_url) + bingEndPoint + query + target;

        // A non-cancellable progress dialog stays up until the response or error handler dismisses
        // it.
        dialog = new Dialog(this);
        dialog.getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        dialog.setContentView(com.belrinex.autism.en.avaz_lite.R.layout.avaz_progress_dialog);
        ((TextView) dialog.findViewById(com.belrinex.autism.en.avaz_lite.R.id.c_title)).setText(getResources().getString(com.belrinex.autism.en.avaz_lite.R.string.loading_images));
        ((TextView) dialog.findViewById(com.belrinex.autism.en.avaz_lite.R.id.c_message)).setText(getResources().getString(com.belrinex.autism.en.avaz_lite.R.string.web_please_wait));
        dialog.setCancelable(false);
        dialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, bingUrl, (JSONObject) null, new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each entry of "value" must carry thumbnailUrl and contentUrl. A
                            // missing key throws JSONException, which is printed, and the grid
                            // still starts with whatever entries were read before it.
                            JSONArray values = response.getJSONArray("value");
                            imagesData.clear();
                            // An empty result goes to the failure view without building the grid.
                            if (values.length() == 0) {
                                onWebSearchFailed();
                                return;
                            }

                            for (int i = 0; i < values.length(); ++i) {
                                JSONObject searchResult = values.getJSONObject(i);
                                String previewUrl = searchResult.getString("thumbnailUrl");
                                String imageUrl = searchResult.getString("contentUrl");

                                ImageModel data = new ImageModel(previewUrl, imageUrl);
                                imagesData.add(data);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        startUI();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        onWebSearchFailed();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "multipart/form-data"); //Bing
                // The key is read from a string resource and sent as a header on every attempt of
                // this request.
                params.put("Ocp-Apim-Subscription-Key", getString(R.string.image_search_key));
                return params;
            }
        };

// Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }


    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers, so no further request is processed after the activity is
        // gone.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the grid, shows the no-images text and closes the progress dialog if it is still
     * showing.
     */
    public void onWebSearchFailed() {
        grid.setVisibility(View.GONE);
        noimagesfound.setVisibility(View.VISIBLE);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void startUI() {
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        numColumns = getResources().getInteger(com.belrinex.autism.en.avaz_lite.R.integer.web_grid_column_count);
        GridLayoutManager layoutManager
                = new GridLayoutManager(this, numColumns, GridLayoutManager.VERTICAL, false);
        grid.setLayoutManager(layoutManager);

        CustomGrid adapter = new CustomGrid(this, imagesData);
        adapter.setClickListener(this);
        grid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        grid.setEnabled(false);
        // Position indexes imagesData directly because the adapter shows that list in order.
        String imageUrl = imagesData.get(position).contentUrl;
        String previewUrl = imagesData.get(position).thumbnailUrl;

        Intent returnIntent = new Intent();
        returnIntent.putExtra("thumbnail",previewUrl);
        returnIntent.putExtra("image",imageUrl);
        setResult(RESULT_OK, returnIntent);
        // The cache is cleared just before finishing, after the result has been set.
        deleteCache(getApplicationContext());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
