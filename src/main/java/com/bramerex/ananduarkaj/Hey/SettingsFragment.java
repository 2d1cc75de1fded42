/*
 * Builds the user settings screen. onCreateView inflates the layout and wires each row to a dialog
 * or an activity. onActivityCreated then binds a ChatViewModel whose user data fills the name,
 * status, coins, avatar and notification switch. Name, status and birth-year edits, and the
 * cropped avatar upload, all go through AppBackgroundTask.execute, whose ReceiverCallback.onFlag
 * reports success and closes the open dialogs. onCreateView must run first, because
 * onActivityCreated reads the app field it sets. The switch listener depends on chatViewModel,
 * which is only assigned in onActivityCreated.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Data.UserData.UserData;
import com.bramerex.ananduarkaj.Hey.Chat.ChatViewModel;
import com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;
import com.bramerex.ananduarkaj.Purchase.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import me.gujun.android.taggroup.TagGroup;

public class SettingsFragment extends Fragment {

    private CircleImageView avatarView;
    private TextView nameView, statusView, subscribeButton, coinsView;
    private FloatingActionButton photoButton;
    private ProgressDialog uploadDialog, saveDialog;
    private App app;
    private ChatViewModel chatViewModel;
    private Switch notificationSwitch;
    /**
     * Matches any character other than an ASCII letter, digit or space, so the name "Ann Lee"
     * passes and "Ann_Lee" or "Zoë" is refused.
     */
    private Pattern specialCharPattern = Pattern.compile("[^A-Za-z0-9 ]");
    /**
     * The notification value last read from user data, which only the observer updates. The switch
     * listener acts only when the switch differs from it.
     */
    private boolean notificationsEnabled = true;

    static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Runs only while attached and when the host has a support action bar; the cast requires the
     * host to be an AppCompatActivity.
     */
    private void updateActionBarTitle() {
        if (getActivity() != null) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.title));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_new_settings, container, false);
        // Request code for the image chooser. onActivityResult tests for the literal 1, so the two
        // values must stay equal.
        int RESULT_LOAD_IMAGE = 1;
        final List<String> mtags = new ArrayList<>();
        ImageView caseView = (ImageView)view.findViewById(R.id.newitem);
        nameView = (TextView)view.findViewById(R.id.nameTextView);
        subscribeButton = view.findViewById(R.id.dialogButtonOK);
        coinsView = view.findViewById(R.id.coins);
        photoButton = (FloatingActionButton)view.findViewById(R.id.settings_image_btn);
        RelativeLayout mudelayout = view.findViewById(R.id.changestatus);
        RelativeLayout namelayout = (RelativeLayout)view.findViewById(R.id.changename);
        RelativeLayout about = view.findViewById(R.id.aboutus);
        RelativeLayout interestlayout = view.findViewById(R.id.MyInterest);
        RelativeLayout postlayout = view.findViewById(R.id.MyPost);
        RelativeLayout mode = view.findViewById(R.id.mode);
        RelativeLayout birthlayout = view.findViewById(R.id.changebirth);
        avatarView = (CircleImageView)view.findViewById(R.id.image);
        statusView = (TextView)view.findViewById(R.id.text);

        caseView.setVisibility(View.INVISIBLE);
        subscribeButton.setText(getActivity().getString(R.string.subscribe_now));
        subscribeButton.setTextColor(Color.WHITE);
        updateActionBarTitle();
        // The application object must be an App; this field is read later by the listeners and by
        // onActivityCreated.
        app = (App)getActivity().getApplicationContext();
        notificationSwitch = (Switch)view.findViewById(R.id.notificationswitch);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // Turning the switch off unsubscribes from the "new" topic and stores "0";
                 // turning it on subscribes and stores "1". Because the comparison is with
                 // notificationsEnabled rather than with the previous switch state, a toggle that
                 // matches the loaded value does nothing.
                 if(!isChecked && notificationsEnabled){
                     FirebaseMessaging.getInstance().unsubscribeFromTopic("new");
                     chatViewModel.updateNotification("0", app.getCurrentUser().getUid());
                 }
                 else if(isChecked && !notificationsEnabled){
                     FirebaseMessaging.getInstance().subscribeToTopic("new");
                     chatViewModel.updateNotification("1", app.getCurrentUser().getUid());
                 }
            }
        });

        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), BaseActivity.class);
                // The coins row opens BaseActivity with extra "key" = 2, while the subscribe
                // button opens it with no extra.
                myIntent.putExtra("key", 2);
                getActivity().startActivity(myIntent);
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), BaseActivity.class);
                getActivity().startActivity(myIntent);
            }
        });

        birthlayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                final Dialog dialog = new Dialog(getActivity());
                dialog.setTitle("My Birth Year");

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                dialog.setContentView(R.layout.dialog_yearpicker);
                Button btnsave = (Button)dialog.findViewById(R.id.button1);
                Button btncancel = (Button)dialog.findViewById(R.id.button2);
                final NumberPicker npyear = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
                // The range runs from a hundred years back up to the current year, starting on the
                // current year; wrapping is off, so scrolling stops at both ends.
                npyear.setMaxValue(year);
                npyear.setMinValue(year-100);
                npyear.setWrapSelectorWheel(false);
                npyear.setValue(year);
                // Blocking descendant focus keeps the picker's inner text field from taking focus,
                // so the wheel is used by scrolling only.
                npyear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                btnsave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the chosen year as a string, with task code 6 and trailing
                        // argument 5. There is no progress dialog here; the year dialog closes on
                        // either outcome, and a toast appears only on failure.
                        new AppBackgroundTask().execute(6, getActivity().getApplicationContext(), new ReceiverCallback() {
                            @Override
                            public void onAction() {
                            }

                            @Override
                            public void onValue(Object object) {
                            }

                            @Override
                            public void onFlag(boolean success) {
                                if(!success)
                                    Toast.makeText(getContext(), "There was error in saving Changes.", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }, String.valueOf(npyear.getValue()), 5);
                    }
                });
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });


        interestlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the request layout, hiding its text field and showing the two tag groups
                // instead.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.activity_request);
                EditText buttonyes = (EditText)dialog.findViewById(R.id.changer);
                LinearLayout all = (LinearLayout)dialog.findViewById(R.id.linear);
                all.setVisibility(View.VISIBLE);
                buttonyes.setVisibility(View.GONE);
                // Its TextInputLayout goes too: around a hidden field it sizes the field to its icon rows on each
                // measure and asks for another layout, every frame (material 1.4.0)
                dialog.findViewById(R.id.status_input).setVisibility(View.GONE);
                final TagGroup mTagGroup = (TagGroup) dialog.findViewById(R.id.tag_group);
                final TagGroup selected = (TagGroup) dialog.findViewById(R.id.tag_group_selected);
                selected.setVisibility(View.VISIBLE);
                String[] demoValues = {"Adventurous", "Science", "Stylish", "Modal", "Runner", "Fitness"};
                // Both groups start with the same six tags.
                selected.setTags(demoValues);
                mTagGroup.setTags(demoValues);
                mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                    @Override
                    public void onTagClick(String tag) {
                        // setTags replaces the whole selected group, so after a click it holds
                        // only the tag just clicked.
                        selected.setTags(tag);
                    }
                });
                mTagGroup.setVisibility(View.VISIBLE);
                Button dialogButtonno = (Button) dialog.findViewById(R.id.status_save_btn);
                // Only the button's label changes here; it gets no click listener.
                dialogButtonno.setText(getActivity().getString(R.string.save));
                dialog.show();
            }
        });

        postlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyImageActivity.class);
                startActivity(intent);

            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Aboutus.class);
                startActivity(intent);
            }
        });

        uk.co.deanwild.materialshowcaseview.ShowcaseConfig config = new uk.co.deanwild.materialshowcaseview.ShowcaseConfig();
        config.setDelay(500L);
        // The sequence is keyed by the id "settings" and points at the subscribe button after a
        // 500 ms delay.
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence sequence = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence(getActivity(), "settings");
        sequence.setConfig(config);
        sequence.addSequenceItem(subscribeButton, getActivity().getString(R.string.edit), getActivity().getString(R.string.got_it));
        sequence.start();
        namelayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The name dialog shares the request layout, with its hint changed to the name
                // prompt.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.activity_request);

                EditText buttonyes = (EditText)dialog.findViewById(R.id.changer);
                buttonyes.setHint(getActivity().getString(R.string.change_name));
                final TextInputLayout input= (TextInputLayout) dialog.findViewById(R.id.status_input);
                Button dialogButtonno = (Button) dialog.findViewById(R.id.status_save_btn);
                dialogButtonno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order: null text, then length over 16, then any
                        // special character. So a 17-character name is refused for length even if
                        // it also holds symbols, "Mary Ann" passes, and "Mary-Ann" fails on the
                        // hyphen.
                        Editable statusval = input.getEditText().getText();
                        if (statusval == null) {
                            Toast.makeText(getActivity(), R.string.name_info, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String status = statusval.toString();
                        if (status.length() > 16){
                            Toast.makeText(getActivity(), getActivity().getString(R.string.name_error), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (specialCharPattern.matcher(status).find()) {
                            Toast.makeText(getActivity(), R.string.special_character, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // saveDialog is a field, so each save replaces the reference. It and the
                        // request dialog close either way.
                        saveDialog = new ProgressDialog(getActivity());
                        saveDialog.setTitle(getActivity().getString(R.string.saving));
                        saveDialog.setMessage(getActivity().getString(R.string.saving1));
                        saveDialog.show();
                        // Saves the name with task code 6 and trailing argument 1. Nothing in this
                        // fragment changes nameView; the new name shows only once the observer
                        // receives updated user data.
                        new AppBackgroundTask().execute(6, getActivity().getApplicationContext(), new ReceiverCallback() {
                            @Override
                            public void onAction() {
                            }

                            @Override
                            public void onValue(Object object) {
                            }

                            @Override
                            public void onFlag(boolean success) {
                                if(success)
                                    saveDialog.dismiss();
                                else {
                                    saveDialog.dismiss();
                                    Toast.makeText(getContext(), "There was error in saving Changes.", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        }, status, 1);
                    }
                });
                dialog.show();
            }
        });
        mudelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status dialog checks only length, so an empty status or one with symbols is
                // sent as is.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.activity_request);
                final TextInputLayout input= (TextInputLayout) dialog.findViewById(R.id.status_input);
                Button dialogButtonno = (Button) dialog.findViewById(R.id.status_save_btn);
                dialogButtonno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String status = input.getEditText().getText().toString();

                        // A status of 20 characters is accepted; 21 or more is refused.
                        if (status.length() > 20){
                            Toast.makeText(getContext(), "Too long Or No network", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        saveDialog = new ProgressDialog(getActivity());
                        saveDialog.setTitle(getActivity().getString(R.string.saving));
                        saveDialog.setMessage(getActivity().getString(R.string.saving1));
                        saveDialog.show();
                        // Same task code 6 as the name save, but with trailing argument 2.
                        new AppBackgroundTask().execute(6, getActivity().getApplicationContext(), new ReceiverCallback() {
                            @Override
                            public void onAction() {
                            }

                            @Override
                            public void onValue(Object object) {
                            }

                            @Override
                            public void onFlag(boolean success) {
                                if(success) {
                                    saveDialog.dismiss();
                                }
                                else {
                                    saveDialog.dismiss();
                                    Toast.makeText(getContext(), "There was error in saving Changes.", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        }, status, 2);
                    }
                });
                dialog.show();
            }
        });


        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "SELECT IMAGE"), RESULT_LOAD_IMAGE);
            }
        });

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the chooser result. The picked image goes to the crop screen with a
        // 1:1 aspect ratio, and the crop reports back through this same method under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if(requestCode == 1 && resultCode == getActivity().RESULT_OK){
            CropImage.ActivityBuilder builder = CropImage.activity(data.getData());
            builder.setAspectRatio(1, 1);
            builder.c(500, 500);
            builder.start(getContext(), this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if(resultCode == getActivity().RESULT_OK) {

                uploadDialog = new ProgressDialog(getActivity());
                uploadDialog.setTitle(getActivity().getString(R.string.image_upload));
                uploadDialog.setMessage(getActivity().getString(R.string.processing));
                // Cannot be dismissed by an outside touch, so it stays until the upload reports
                // back.
                uploadDialog.setCanceledOnTouchOutside(false);
                uploadDialog.show();
                Uri resultUri = result.getUri();
                // The cropped result is read back from the file path in its Uri.
                File actualimage = new File(resultUri.getPath());
                id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(getActivity());
                // Compressor scales the crop to fit within 200 by 200 at quality 50. An
                // IOException is rethrown unchecked and propagates out of onActivityResult.
                compressor.setMaxHeight(200);
                compressor.setMaxWidth(200);
                compressor.setQuality(50);
                final Bitmap compressed; try { compressed = compressor.compressToBitmap(actualimage); } catch (java.io.IOException e) { throw new RuntimeException(e); }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The already reduced bitmap is re-encoded as JPEG at quality 100; these bytes are
                // what gets uploaded.
                compressed.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final byte[] thumb_byte = baos.toByteArray();
                // Uploads the bytes with task code 5. On success the avatar shows the local
                // compressed bitmap at once, without waiting for the observer.
                new AppBackgroundTask().execute(5, getActivity().getApplicationContext(), new ReceiverCallback() {
                    @Override
                    public void onAction() {
                    }

                    @Override
                    public void onValue(Object object) {
                    }

                    @Override
                    public void onFlag(boolean success) {
                        if (success) {
                            avatarView.setImageBitmap(compressed);
                            uploadDialog.dismiss();
                            Toast.makeText(getActivity(), "Success Uploading.", Toast.LENGTH_LONG).show();
                        } else {
                            uploadDialog.dismiss();
                            Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
                        }
                    }
                }, thumb_byte);
            }

            else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                result.getError();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the view model survives configuration changes while the
        // fragment remains.
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        chatViewModel.setUserId(app.getCurrentUser().getUid());
        // The observer is tied to the fragment's lifecycle, so it is removed when the fragment is
        // destroyed.
        chatViewModel.getUserData().observe(this, new Observer<List<UserData>>() {
            @Override
            public void onChanged(List<UserData> userData) {
                // Acts only when exactly one user row arrives; an empty list or several rows leave
                // the views as they are.
                if (userData != null && userData.size() == 1) {
                    UserData currentUser = userData.get(0);
                    if (currentUser.getCountry() != null)
                        if (CountryCodeConverter.toIsoCode(currentUser.getCountry()) != null) {
                            String url = "https://www.countryflags.io/" + CountryCodeConverter.toIsoCode(currentUser.getCountry()) + "/flat/64.png";
                        }
                        if(currentUser.getNotification() != null) {
                            // setChecked can fire the switch listener while notificationsEnabled
                            // still holds the earlier value; the flag is updated only after that.
                            notificationSwitch.setChecked(currentUser.getNotification());
                            notificationsEnabled = currentUser.getNotification();
                        }
                    if (currentUser.getImage() != null){
                        // Picasso shows the default avatar while the stored image loads.
                        RequestCreator request = Picasso.get().load(currentUser.getImage());
                        request.placeholder(R.drawable.default_avatar);
                        request.into(avatarView);
                    }
                    nameView.setText(currentUser.getName());
                    statusView.setText(currentUser.getStatus());
                    // String concatenation of the coin count, so 40 becomes "40 Coins".
                    coinsView.setText(currentUser.getCoins() + " Coins");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
