/*
 * Lets the user pick one GIF from a web API and returns its address. onCreate reads the key, media
 * type and size limit from the intent, sets up a three-column grid and starts a trending request;
 * each search action starts another SearchTask. A task builds the request address, reads the whole
 * JSON answer off the main thread and keeps the results within the size limit. onPostExecute then
 * replaces the urls list that the adapter reads, and a tap on a cell finishes the activity with
 * that cell's address.
 */
package com.bramerex.ananduarkaj.Hey.Gifs.picker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Hey.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the GIF web API and shows the results in a grid; a tap returns the GIF's address to
 * the caller as the "url" extra. Trending GIFs show until something is searched.
 *
 * The API's base address is the system property "gif_search_url" (for example
 * http://127.0.0.1:8080/v1). Requests have the GIPHY shape: GET {base}/gifs/trending or
 * {base}/gifs/search?q=... ("stickers" in place of "gifs" for media type 1), with api_key and
 * limit; the answer lists data[].images.fixed_height {url, size}.
 */
public class GifPickerActivity extends AppCompatActivity {
    private String apiKey;
    private int mediaType;
    private long maxFileSize;
    /**
     * Changed only in onPostExecute, on the main thread, where the adapter also reads it.
     */
    private final List<String> urls = new ArrayList<>();
    private GifAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_picker);
        apiKey = getIntent().getStringExtra("apikey");
        // Only 1 picks stickers; a missing extra gives 0, which means gifs.
        mediaType = getIntent().getIntExtra("mediatype", 0);
        // Without the extra, the limit is Long.MAX_VALUE and no result is dropped for size.
        maxFileSize = getIntent().getLongExtra("maxfilesize", Long.MAX_VALUE);

        RecyclerView results = findViewById(R.id.gif_results);
        results.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GifAdapter();
        results.setAdapter(adapter);

        EditText search = findViewById(R.id.gif_search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A query of only spaces trims to "", which loads trending again.
                    new SearchTask().execute(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // An empty query asks for trending.
        new SearchTask().execute("");
    }

    private void pick(String url) {
        Intent result = new Intent();
        result.putExtra("url", url);
        // RESULT_OK with the "url" extra. Leaving with back instead gives the caller the default
        // canceled result.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Runs one request for the query ("" for trending) and returns the addresses of the results
     * within the size limit, or null when the request fails.
     */
    private class SearchTask extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... queries) {
            String base = System.getProperty("gif_search_url");
            // Without a base address no request is made, and the failure toast shows.
            if (base == null) {
                return null;
            }
            try {
                String query = queries[0];
                String address = base + (mediaType == 1 ? "/stickers" : "/gifs")
                        + (query.isEmpty() ? "/trending?" : "/search?q=" + URLEncoder.encode(query, "UTF-8") + "&")
                        + "api_key=" + URLEncoder.encode(apiKey == null ? "" : apiKey, "UTF-8") + "&limit=30";
                URLConnection connection = new URL(address).openConnection();
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                // readLine drops the line breaks, which JSON does not need.
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                inputStream.close();

                List<String> found = new ArrayList<>();
                JSONArray data = new JSONObject(body.toString()).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject image = data.getJSONObject(i).getJSONObject("images").getJSONObject("fixed_height");
                    // A result without a size counts as 0 and is kept. With maxfilesize 500000, a
                    // size of 650000 is dropped.
                    if (image.optLong("size", 0) <= maxFileSize) {
                        // A result without images.fixed_height or a url throws, which fails the
                        // whole request and not just that result.
                        found.add(image.getString("url"));
                    }
                }
                return found;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<String> found) {
            // On failure the earlier results stay on screen; an empty list, by contrast, clears
            // the grid.
            if (found == null) {
                Toast.makeText(GifPickerActivity.this, "Could not load GIFs", Toast.LENGTH_LONG).show();
                return;
            }
            urls.clear();
            urls.addAll(found);
            adapter.notifyDataSetChanged();
        }
    }

    private class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
        @NonNull
        @Override
        public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // 120 dp converted to pixels; at density 2.0 each cell is 240 px tall.
            int height = (int) (120 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new GifViewHolder(image);
        }

        @Override
        public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
            final String url = urls.get(position);
            Glide.with(GifPickerActivity.this).load(url).into(holder.image);
            // The listener is set again on each bind, so a recycled cell returns the address it
            // now shows.
            holder.image.setOnClickListener(v -> pick(url));
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        class GifViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            GifViewHolder(ImageView image) {
                super(image);
                this.image = image;
            }
        }
    }
}
