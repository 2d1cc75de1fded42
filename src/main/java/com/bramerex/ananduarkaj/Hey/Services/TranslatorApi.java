/*
 * AsyncTask that calls a translation HTTP API in one of two modes. Mode 1 detects the language of
 * the text, turns the target language name into its code using the service's language list, and
 * translates. Mode 2 loads just the list of language names. The base URL comes from the
 * "translate_url" system property or a default, and the key comes from the native stringFromJNI.
 * Responses are cut out by fixed string offsets rather than parsed as JSON. Results reach the
 * listener on the UI thread in onPostExecute.
 */
package com.bramerex.ananduarkaj.Hey.Services;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TranslatorApi extends AsyncTask<String, Void, String> {

    /**
     * 1 means translate and 2 means load language names; any other value does no work and never
     * calls the listener.
     */
    private int mode;
    private String text;
    private String translatedText;
    private TranslationListener listener = null;
    private String targetLang;
    /**
     * Starts as an empty list, so a failed mode-2 load still reports an empty list instead of
     * null.
     */
    private ArrayList<String> languages = new ArrayList<>();

    public interface TranslationListener {
        void onTranslated(String translation);
        void onLanguagesLoaded(ArrayList<String> languages);
    }

    public TranslatorApi(int mode, String text, String targetLang, TranslationListener listener) {
        this.mode = mode;
        this.text = text;
        this.listener = listener;
        this.targetLang = targetLang;
    }

    private static String translate(String text, String detectedLang, String targetLanguage)
            throws IOException {
        // lang is sent as "source-target", e.g. "en-fr".
        String apiUrlStr = System.getProperty("translate_url", "https://translate.yandex.net/api/v1.5/tr.json") + "/translate?key=" +
                stringFromJNI() + "&text=" + URLEncoder.encode(text, "UTF-8") + "&lang=" + detectedLang + "-" + targetLanguage;
        String response = httpGet(apiUrlStr);
        // For {"code":200,"lang":"en-fr","text":["bonjour"]}, indexOf("text") + 8 skips text":["
        // and length - 3 drops "]}, which leaves bonjour.
        return response.substring(response.indexOf("text") + 8, response.length() - 3);
    }
    /**
     * Returns the first code whose name matches lang, ignoring case, in HashMap iteration order;
     * returns null if nothing matches.
     */
    private static String findKey(Map<String, String> hashMap, String lang){
        for (String key : hashMap.keySet()) {
            if (hashMap.get(key).equalsIgnoreCase(lang))
            return key;
        }
        return null;
    }
    private static Map<String, String> loadLanguageMap()
            throws IOException {
        String apiUrlStr = System.getProperty("translate_url", "https://translate.yandex.net/api/v1.5/tr.json") + "/getLangs?key=" +
                stringFromJNI() + "&ui=en";
        String response = httpGet(apiUrlStr);
        // For ..."langs":{"af":"Afrikaans","en":"English"}}, the + 8 skips langs":{ and the cut
        // below drops the final }}. Each comma-separated pair such as "af":"Afrikaans" is then
        // split on the colon and unquoted into af -> Afrikaans.
        String requiredJson = response.substring(response.indexOf("langs") + 8);
        requiredJson = requiredJson.substring(0, requiredJson.length()-2);
        String[] jsons = requiredJson.split(",");
        Map <String, String> map = new HashMap<>();
        for(String json: jsons){
            String keyValue = json.split(":")[0];
            String nameValue = json.split(":")[1];
            keyValue = keyValue.substring(1, keyValue.length()-1);
            nameValue = nameValue.substring(1, nameValue.length()-1);
            map.put(keyValue, nameValue);
        }
        return map;
    }
    private static String detectLanguage(String text)
            throws IOException {
        String apiUrlStr = System.getProperty("translate_url", "https://translate.yandex.net/api/v1.5/tr.json") + "/detect?key=" +
                stringFromJNI() + "&text=" + URLEncoder.encode(text, "UTF-8");
        String response = httpGet(apiUrlStr);
        // For {"code":200,"lang":"en"}, indexOf("lang") + 7 skips lang":" and length - 2 drops "},
        // which leaves en.
        return response.substring(response.indexOf("lang") + 7, response.length() - 2);
    }
    /**
     * Same slicing as loadLanguageMap, but it keeps only the names, in response order.
     */
    private static ArrayList<String> loadLanguageNames()
            throws IOException {
        String apiUrlStr = System.getProperty("translate_url", "https://translate.yandex.net/api/v1.5/tr.json") + "/getLangs?key=" +
                stringFromJNI() + "&ui=en";
        String response = httpGet(apiUrlStr);
        String requiredJson = response.substring(response.indexOf("langs") + 8);
        requiredJson = requiredJson.substring(0, requiredJson.length()-2);
        String[] jsons = requiredJson.split(",");
        ArrayList <String> list = new ArrayList<>();
        for(String json: jsons){
            String nameValue = json.split(":")[1];
            nameValue = nameValue.substring(1, nameValue.length()-1);
            list.add(nameValue);
        }
        return list;
    }
    private static String httpGet(String apiUrlStr)
            throws IOException {
        URL url = new URL(apiUrlStr);
        URLConnection connection = url.openConnection();
        connection.addRequestProperty("User-Agent","Mozilla");
        InputStream inputStream = connection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));

        // Only the first line of the body is read; these endpoints return single-line JSON.
        String response = bufferedReader.readLine();
        inputStream.close();

        return response;
    }
    @Override
    protected String doInBackground(String... strings) {
        // Mode 1 needs both text and targetLang, where targetLang is a language name such as
        // "French", not a code. An IOException is logged and leaves translatedText null, so the
        // listener is not called. The returned string is ignored by onPostExecute.
        switch (mode){
            case 1:{
                if(text != null)
                    try {
                        String detectedLang = detectLanguage(text);
                        if(targetLang != null) {
                            Map<String, String> map = loadLanguageMap();
                            String code = findKey(map, targetLang);
                            translatedText = translate(text, detectedLang, code);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                break;
            }
            case 2:{
                try {
                    // On failure the initial empty list remains, so onLanguagesLoaded is still
                    // called with no entries.
                    languages = loadLanguageNames();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return "Executed";
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground; the listener must be non-null whenever a
        // result is present.
        switch (mode){
            case 1:{
                if(translatedText != null){
                    listener.onTranslated(translatedText);
                }
                break;
            }
            case 2:{
                if(languages != null){
                    listener.onLanguagesLoaded(languages);
                }
                break;
            }
        }
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Supplies the API key from the "native-lib" library, which the static block loads when the
     * class is first initialized.
     */
    public native static String  stringFromJNI();
    static {
        System.loadLibrary("native-lib");
    }

}
