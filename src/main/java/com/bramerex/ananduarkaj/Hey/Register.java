/*
 * Runs the sign-up screen and also routes the app at launch: onCreate first forwards the "id",
 * "likeduser" or "question" extras, or an already signed-in user, to other screens, and only then
 * builds the form. Signing up goes through startGoogleSignIn, validateInput, the Google account
 * picker, onActivityResult, firebaseAuthWithGoogle and finally saveUserProfile, which writes the
 * profile remotely and locally and opens Usermain. The age field is state shared across those
 * calls: validateInput stores a birth year in it and saveUserProfile converts it back, so
 * saveUserProfile relies on a successful validateInput having run before it. fetchCountry fills
 * country and countryCode in the background for the profile and analytics.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Quiz.PlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Register extends AppCompatActivity
{
    /**
     * Matches any character that is not an ASCII letter, digit or space; validateInput rejects a
     * name when find() hits one, so "Ann_1" fails while "Ann 1" passes.
     */
    private Pattern pattern = Pattern.compile("[^A-Za-z0-9 ]");
    private GoogleSignInClient googleSignInClient;
    /**
     * Holds the typed age until validateInput reaches its range check, then the birth year derived
     * from it; saveUserProfile turns it back into a bracketed age. A recreated screen gets it back
     * from onSaveInstanceState.
     */
    private Integer age;
    private EditText nameField;
    private EditText ageField;
    private RadioGroup genderGroup;
    private SignInButton signInButton;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private App app;
    /**
     * Country code written to the remote profile; it stays "in" unless fetchCountry delivers one,
     * and saveUserProfile also substitutes "in" for null.
     */
    private String countryCode= "in";
    /**
     * Country name used for analytics and the local UserData row; null until fetchCountry answers,
     * in which case saveUserProfile stores "in" locally.
     */
    private String country;
    private FirebaseAnalytics analytics;
    /**
     * Cleared by the three extra-driven routes in onCreate so that onStart does not open Usermain
     * on top of the screen they launched.
     */
    private boolean autoNavigate = true;
    private FirebaseAuth auth;
    private ChatViewModel chatViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Paired with setDebug(false) in onStop.
        AppConstant.setDebug(true);
        app=(App)getApplicationContext();
        // Routing happens before super.onCreate and setContentView; each branch that launches
        // another screen calls finish(), yet the rest of onCreate still runs and builds the form.
        if(getIntent()!=null)
        {
            if(getIntent().hasExtra("id"))
            {
                Intent in = new Intent(this, ChatRoom.class);
                // The chat room is always opened with id "1", whatever value the incoming "id"
                // extra holds.
                in.putExtra("id",String.valueOf(1));
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                autoNavigate = false;
                finish();
            }

            else if(getIntent().hasExtra("likeduser")){
                Intent like = new Intent(this, ProfileActivity.class);
                like.putExtra("userid",getIntent().getStringExtra("likeduser"));
                like.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(like);
                Toast.makeText(this,"Liked your post",Toast.LENGTH_LONG).show();
                autoNavigate = false;
                finish();
            }
            else if(getIntent().hasExtra("question")){
                Intent in = new Intent(this, PlayActivity.class);
                in.putExtra("playnow",true);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                autoNavigate = false;
                finish();
            }
            else {
                // With no routing extra, a signed-in user goes straight to Usermain; autoNavigate
                // stays true on this path.
                if(app.getCurrentUser()!=null)
                {
                    Intent main=new Intent(this,Usermain.class);
                    main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                    finish();
                }
            }

        }
        else
        {

            if(app.getCurrentUser()!=null)
            {
                Intent main=new Intent(this,Usermain.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                finish();
            }

        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newregister);
        // Restores the value saved by onSaveInstanceState, which is already a birth year if
        // validateInput had passed before the screen was recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey("age")) age = savedInstanceState.getInt("age");
        SpannableString spanString = new SpannableString("By clicking Sign Up , you agree to our Terms and that you have ");
        final SpannableString spanStringTwo = new SpannableString("Privacy Policy");

        ClickableSpan clickableSpanWord1 = new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/hey_privacy_policy.html"));
                startActivity(browse);
            }
        };

        ClickableSpan clickableSpanWord2 = new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/hey_privacy_policy.html"));
                startActivity(browse);
            }
        };

        // Offsets 39 to 44 cover exactly the word "Terms" in the sentence above (B is 0, the T of
        // Terms is 39), so editing that text means recomputing them; both spans open the same
        // page.
        spanString.setSpan(clickableSpanWord1, 39, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStringTwo.setSpan(clickableSpanWord2, 0, spanStringTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView textView = findViewById(R.id.terms);
        textView.setText(TextUtils.concat(spanString, spanStringTwo));
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());


        // Starts a remote config fetch and activation; Usermain reads "showdisc" from the same
        // config.
        app.getRemoteConfig().fetchAndActivate();





        nameField=findViewById(R.id.username);

        ageField=findViewById(R.id.spinner);
        genderGroup=findViewById(R.id.radioGroup);
        signInButton=findViewById(R.id.login_with_google);
        // Must run after the button is found; see setSignInText.
        setSignInText(signInButton);



        genderGroup.clearCheck();
        analytics=FirebaseAnalytics.getInstance(this);
        requestPermissions();
        configureGoogleSignIn();
        fetchCountry();
        // auth has to be set before firebaseAuthWithGoogle runs, which only happens after a
        // sign-in result comes back.
        auth = app.getAuth();
        signInButton.setOnClickListener(v -> startGoogleSignIn());
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        // Every device that opens this screen is subscribed to the "new" topic, signed in or not.
        FirebaseMessaging.getInstance().subscribeToTopic("new");
        setupNothing();
        alertDialog=new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.note));
        alertDialog.setMessage(getString(R.string.warnig));
        alertDialog.setIcon(R.drawable.ic_done_black_24dp);

        // The button shows a progress dialog, validates the form and, only if it passes, deletes
        // the local Hey folders; it does not start Google sign-in.
        alertDialog.setButton(getString(R.string.understand), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog=new ProgressDialog(Register.this);
                progressDialog.setTitle(getString(R.string.register));
                progressDialog.setMessage(getString(R.string.process));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // With nothing checked, getCheckedRadioButtonId gives -1 and findViewById returns
                // null, which validateInput reports as a missing gender.
                RadioButton radio=genderGroup.findViewById(genderGroup.getCheckedRadioButtonId());

                // Collect input name
                String username=nameField.getText().toString().trim();

                //checking for name,gender and age
                if (validateInput(radio)) {
                    deleteLocalData();
                }


            }
        });




    }


    /**
     * Validation runs before the account picker opens, which also leaves the birth year in age for
     * saveUserProfile; request code 9001 is matched in onActivityResult.
     */
    private void startGoogleSignIn(){
        RadioButton radio=genderGroup.findViewById(genderGroup.getCheckedRadioButtonId());
        if(!validateInput(radio)){
            return;
        }else {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 9001);
        }
    }
    /**
     * Exchanges the Google ID token for a Firebase credential; on success saveUserProfile
     * continues the flow, and on failure the progress dialog from onActivityResult is dismissed
     * and a toast is shown.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(),null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            saveUserProfile(user);
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(Register.this, "Registration Failed . Please Contact : support@developer.example ", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * Logs a "Register" analytics event with country and uid; country can still be null if
     * fetchCountry has not answered, and any exception is swallowed so registration continues.
     */
    private void logRegisterEvent(String uid){
        try{
            Bundle params=new Bundle();
            // Update registration event details
            params.putString("country",country);
            params.putString("uid",uid);
            analytics.logEvent("Register",params);
        }catch (Exception e){

        }

    }
    /**
     * Returns true only when the network is up, the name is non-empty, a gender is checked, the
     * age parses to 1..100, and the name has at most 16 characters with none matched by pattern;
     * otherwise exactly one toast names the first failed check. Once the age passes its range
     * check it is replaced by thisYear minus age, even if a later name check fails; the next call
     * parses the field again, so the value does not drift.
     */
    private boolean validateInput(RadioButton r){
        Toast toast=null;
        if(!AppBackgroundTask.hasNetwork(this)){
            toast=Toast.makeText(getApplicationContext(),R.string.Interenet_info,Toast.LENGTH_SHORT);
        }else {
            String username=nameField.getText().toString().trim();
            if(TextUtils.isEmpty(username)){
                toast=Toast.makeText(getApplicationContext(),R.string.name_info,Toast.LENGTH_SHORT);
            } else if(r==null){
                toast=Toast.makeText(getApplicationContext(),R.string.gender_info,Toast.LENGTH_SHORT);
            } else if(ageField.getText()==null || ageField.getText().toString().isEmpty()){
                toast=Toast.makeText(getApplicationContext(),R.string.age_info1,Toast.LENGTH_SHORT);
            }
            else {
                try {
                    // A non-numeric entry such as "2a" throws and returns at once with its own
                    // toast.
                    age = Integer.parseInt(ageField.getText().toString());
                } catch (Exception e) {
                    toast = Toast.makeText(getApplicationContext(), R.string.age_info, Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                // Now check the minimum and maximum age
                if (age <= 0 || age > 100) {
                    toast = Toast.makeText(getApplicationContext(), R.string.age_info, Toast.LENGTH_SHORT);
                }
                else {
                    // Example: typing 25 stores thisYear minus 25; saveUserProfile subtracts that
                    // from thisYear again to get 25 back.
                    Calendar c = Calendar.getInstance();
                    int thisYear = c.get(Calendar.YEAR);
                    age = thisYear - age;
                    if (username.length() > 16) {
                        toast = Toast.makeText(getApplicationContext(), R.string.name_error, Toast.LENGTH_SHORT);
                    } else if (pattern.matcher(username).find()) {
                       toast = Toast.makeText(getApplicationContext(), R.string.special_character, Toast.LENGTH_SHORT);
                    } else {
                        return true;
                    }

                }

            }
        }
        toast.show();
        return  false;
    }

    private void setupNothing(){}
    // Deletes the local "Hey" folder together with its "User" subfolder.
    private void deleteLocalData(){
        File dir=new File(Environment.getExternalStorageDirectory(),"Hey/User");
        if(dir.exists()) {
            if(dir.isDirectory()) {
                for (String fileName : dir.list()) {
                    File file = new File(dir, fileName);
                    file.delete();
                }
            }
            File users=new File(Environment.getExternalStorageDirectory(),"Hey");
            if(users.isDirectory()){
                for (String fileName : users.list()) {
                    File file = new File(users, fileName);
                    file.delete();
                }
            }
        }
        File directory = new File(Environment.getExternalStorageDirectory(), "Hey");
        if(directory.exists()){
          directory.delete();
        }
    }
    /* Returns Random status*/
    private String randomStatus(){
        // nextInt(4) yields 0 to 3, matching the four phrases, so adding a phrase means raising
        // the bound.
        List<String> list=new ArrayList<String>();
        list.add("How are you?");
        list.add("What's up");
        list.add("How's it going?");
        list.add("Hey, Lets Chat.");
        Random random=new Random();
        return list.get(random.nextInt(4));
    }

    private void configureGoogleSignIn() {
        GoogleSignInOptions.Builder builder=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The ID token requested here is what firebaseAuthWithGoogle turns into a Firebase
        // credential; email is requested as well.
        builder.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
        builder.requestEmail();
         googleSignInClient = GoogleSignIn.getClient(this, builder.build());
    }


    // Permission Handler
    private void requestPermissions(){
        // If any one of the three is missing, all three are requested together with code 200,
        // which onRequestPermissionsResult checks.
        int result = ContextCompat.checkSelfPermission(Register.this, READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(Register.this, WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(Register.this,ACCESS_COARSE_LOCATION);
        if(result!=PackageManager.PERMISSION_GRANTED || result1!=PackageManager.PERMISSION_GRANTED || result2!=PackageManager.PERMISSION_GRANTED ){
            ActivityCompat.requestPermissions(Register.this, new String[]{ACCESS_COARSE_LOCATION ,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE}, 200);
        }
    }
    private void fetchCountry(){
        // Task 24 delivers its answer through onValue as a map; missing keys keep the current
        // values, and a null or non-map value is caught and ignored.
        new AppBackgroundTask().execute(24, this, new ReceiverCallback() {
            @Override
            public void onAction() {
            }
            @Override
            public void onValue(Object value) {
                try{
                    HashMap<String,String> map=(HashMap<String,String>) value;
                    if(map.containsKey("country")) {
                        country=map.get("country");
                    }
                    if(map.containsKey("countryCode")) {
                        countryCode=map.get("countryCode");
                    }
                }catch (Exception e){

                }

            }
            @Override
            public void onFlag(boolean value) {

            }


        });
    }

    /**
     * Relabels the Google button by putting R.string.signin on its first TextView child; if there
     * is none, the default label stays.
     */
    protected void setSignInText(SignInButton button) {
        // The text is a child of the button
        for (int i = 0; i < button.getChildCount(); i++) {
            View view = button.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(getString(R.string.signin));
                return;
            }
        }
    }
    /**
     * Expects validateInput to have passed: a gender radio must be checked and age must hold the
     * birth year. It reads the form again, sends a remote profile map through task 16, inserts a
     * local UserData row and then opens Usermain.
     */
    public void saveUserProfile(FirebaseUser user) {
        RadioButton radio=genderGroup.findViewById(genderGroup.getCheckedRadioButtonId());
        String username=nameField.getText().toString().trim();
        String gender=radio.getText().toString().trim();
        String status=randomStatus();
        HashMap<String, Object> map=new HashMap<>();
        map.put("name",username);
        map.put("Gender",gender);
        map.put("status",status);
        map.put("image","no");
        // Turn the stored birth year back into an age and round it to a ten-year step
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        // Example: a birth year of thisYear minus 23 gives 23; integer 23 / 10 is 2, ceil keeps 2,
        // and (2 + 1) * 10 gives 30. Exact multiples stay (30 stays 30), and 7 becomes 10.
        age = thisYear - age;
        try {
            int number = age;
            if (number % 10 == 0 && number != 0) {
                age = number;
            } else {
                age = ((int) ((Math.ceil(number / 10) + 1)) * 10);
            }
        }catch (Exception e){
            age=10;
        }
        // In the remote map, "country" takes countryCode while the local row below takes the
        // country name, and "birth" holds the rounded age, not a year.
        map.put("online", com.google.firebase.firestore.FieldValue.serverTimestamp());
        map.put("country",countryCode==null?"in":countryCode);
        map.put("birth",age);
        logRegisterEvent(user.getUid());
        // The callbacks of the remote write do nothing, so the screen moves on without waiting for
        // the write to finish.
        new AppBackgroundTask().execute(16, this, new ReceiverCallback() {
            @Override
            public void onAction() {
            }

            @Override
            public void onValue(Object value) {

            }

            @Override
            public void onFlag(boolean value) {

            }
        },map);
        UserData modal = new UserData();
        modal.setCountry(country==null?"in":country);
        modal.setGender(gender);
        modal.setImage("no");
        modal.setName(username);
        modal.setStatus(status);
        modal.setUserId(user.getUid());
        // Stored through ChatViewModel with the same uid, name, gender and status as the remote
        // map.
        chatViewModel.insertUser(modal);
        // Closes the progress dialog shown by onActivityResult before leaving for Usermain.
        progressDialog.cancel();
        startActivity(new Intent(Register.this,Usermain.class));
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is built for every result, and shown for the sign-in's only.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.register1));
        progressDialog.setMessage(getString(R.string.register2));
        progressDialog.setCanceledOnTouchOutside(false);
        if (requestCode == 9001) {
            progressDialog.show();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // From here the dialog is closed either by firebaseAuthWithGoogle on failure or by
                // saveUserProfile on success.
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                    // A failed or cancelled Google sign-in closes the dialog and says so.
                    Log.d("here",e.toString());
                    progressDialog.dismiss();
                    Toast.makeText(this, "Sign in was not completed . Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults)
    {
        // Ask for permissions
        if (requestCode == 200)
        {
            // All three grants are needed; any denial shows a dialog whose button asks for all
            // three again each time it is pressed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
            {
                // Do Nothing
            }
            else
            {
                // Coarse Location and Write external storage permissions denied
                // They must be granted to continue
                AlertDialog alert=new AlertDialog.Builder(this).create();
                alert.setTitle(getString(R.string.accept));
                alert.setMessage(getString(R.string.accept1));
                alert.setIcon(R.drawable.ic_done_black_24dp);
                alert.setButton(getString(R.string.accept2), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ask again for permissions
                        ActivityCompat.requestPermissions(Register.this, new String[]{ACCESS_COARSE_LOCATION ,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE}, 200);
                        // Dismiss
                        dialog.dismiss();
                    }
                });
                alert.show();

                // End
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The sign-in result may come back to a recreated screen (turned while the account picker is open).
        if (age != null) outState.putInt("age", age);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Opens Usermain for a signed-in user unless an extra-driven route in onCreate has cleared
        // autoNavigate; this screen itself is not finished here.
        if(app.getCurrentUser()!=null && autoNavigate){
            startActivity(new Intent(this,Usermain.class));
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Turns off the debug flag that onCreate enabled.
        AppConstant.setDebug(false);
    }

}
