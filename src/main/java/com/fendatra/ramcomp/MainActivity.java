/*
 * Login and registration screen. On sign-in it validates the phone and password fields and checks
 * for an active network, then LoginTask fetches the Login endpoint in the background with the
 * encoded phone number. parseMyJson fills the shared users and isFound fields, and LoginTask then
 * compares the returned password with the typed one before opening WelcomeActivity. Sign-up opens
 * a dialog whose fields are validated and copied into the Reg fields by register(). RegisterTask
 * then sends them and reports the outcome read from ConnectionResult's static fields.
 */
package com.fendatra.ramcomp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.fendatra.ramcomp.Classes.Users;
import com.fendatra.ramcomp.webServiceClasses.ConnectionResult;
import com.fendatra.ramcomp.webServiceClasses.RemoteHandler;
import com.fendatra.ramcomp.webServiceClasses.WebServiceBaseLink;
import com.fendatra.ramcomp.webServiceClasses.WebServiceRegister;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Accepts any run of six or more characters other than line terminators, so "abc12" fails and
     * "abc123" passes.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^" +
            ".{6,}" + //at least 6 characters
            "$");


    private TextInputLayout textInputLayoutLTel;
    private TextInputLayout textInputLayoutLPass;
    private Button btnSignIn;
    private Button btnSignUp;
    /**
     * Holds the user parsed from the login response; with several entries it ends up as the last
     * one, and that is the one LoginTask checks.
     */
    private Users users;
    /**
     * Set by parseMyJson and read right after it by LoginTask.onPostExecute; false covers both an
     * unknown number and a failed parse.
     */
    private boolean isFound = false;
    /**
     * Captured when sign-in is clicked; getData builds the request URL from Tel.
     */
    private String Tel = "";
    private String Pass = "";
    private ConnectivityManager connectivityManager;
    private Dialog infoDialog;
    /**
     * Rebound each time showSignUpDialog inflates a new layout, so the validators and register()
     * read the dialog opened last.
     */
    private TextInputLayout textInputLayoutRName;
    private TextInputLayout textInputLayoutRPass;
    private TextInputLayout textInputLayoutRFace;
    private TextInputLayout textInputLayoutRTel;
    /**
     * Plain-string copies of the sign-up input, so RegisterTask's background thread never touches
     * views; they are filled before execute().
     */
    private String RegName;
    private String RegFace;
    private String RegPass;
    private String RegTel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        // Queried on every sign-in click so that no request starts while offline.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        infoDialog = new Dialog(this);

        textInputLayoutLTel = findViewById(R.id.Mobile_Sign_In);
        textInputLayoutLPass = findViewById(R.id.Password_Sign_In);


        btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignUp = findViewById(R.id.btn_sign_up);


        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showSignUpDialog();
            }
        });
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The non-short-circuit | runs both validators, so each field shows or clears its
                // own error; with || an invalid password would skip the phone check and leave its
                // old error showing.
                if (!validateLoginPassword() | !validateLoginTel()) {


                    return;
                }


                // getActiveNetworkInfo returns null when no network is active; both null and
                // not-connected fall through to the snackbar.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {


                    Tel = textInputLayoutLTel.getEditText().getText().toString();
                    Pass = textInputLayoutLPass.getEditText().getText().toString();


                    getData();
                } else {
                    informUser("من فضلك تأكد من الاتصال بالانترنت");

                }


            }
        });


    }


    private void informUser(String message) {
        // Snackbar needs a view to find a parent in, here the rootView of activity_main.
        Snackbar.make(findViewById(R.id.rootView), message, Snackbar.LENGTH_LONG).show();
    }

    private void getData() {
        String encodedTel;
        try {
            // Encoding keeps special characters from breaking the query string, e.g. "+20 10"
            // becomes "%2B20+10". Java guarantees UTF-8, so the fallback to the raw number does
            // not run in practice.
            encodedTel = URLEncoder.encode(Tel, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedTel = Tel;
        }
        // The finished URL reaches LoginTask.doInBackground as params[0].
        new LoginTask().execute(WebServiceBaseLink.getWebServiceBaseLink() + "/Login?Tel=" + encodedTel);
    }

    private void parseMyJson(String json) {
        List<Users> listLogin = new ArrayList<>();
        // Reset first so that a failure anywhere in parsing leaves false, which LoginTask reports
        // as an unregistered number.
        isFound = false;
        try {
            JSONObject jsonRootObject = new JSONObject(json);


            // Expects a root object whose usersList array holds objects with string keys UserID,
            // Name, Pass, FacebookName and Tel; a missing key throws and abandons the loop before
            // isFound is set.
            JSONArray jsonArray = jsonRootObject.getJSONArray("usersList");

            String UserID;
            String Name;
            String Pass;
            String FacebookName;
            String Tel;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                UserID = jsonObject.getString("UserID");
                Name = jsonObject.getString("Name");
                Pass = jsonObject.getString("Pass");
                FacebookName = jsonObject.getString("FacebookName");
                Tel = jsonObject.getString("Tel");


                // Each pass overwrites the users field, so after the loop it holds the last entry.
                users = new Users(UserID, Name, Pass, FacebookName, Tel);
                listLogin.add(users);

            }
            // An empty usersList means no account uses this phone number.
            if (listLogin.size() == 0) {
                isFound = false;
            } else {
                isFound = true;
            }


        } catch (JSONException e) {
            // Parse errors are only logged, and isFound stays false.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure shows a connectivity toast, and isFound again stays false.
            Toast.makeText(this, "تأكد من اتصالك بالانترنت من فضلك", Toast.LENGTH_LONG).show();

        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities beneath this one in the task with the same
        // affinity, so Back leaves the app rather than returning to a screen such as Done.
        this.finishAffinity();
    }

    private void showSignUpDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("تسجيل البيانات الشخصية");
        alertDialog.setMessage("يرجى ملء البيانات كاملة");

        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container.
        View sign_up_layout_dialog = inflater.inflate(R.layout.sign_up_layout, null);

        textInputLayoutRName = sign_up_layout_dialog.findViewById(R.id.Username_Sign_Up);
        textInputLayoutRPass = sign_up_layout_dialog.findViewById(R.id.Password_Sign_Up);
        textInputLayoutRFace = sign_up_layout_dialog.findViewById(R.id.Facebook_Sign_Up);
        textInputLayoutRTel = sign_up_layout_dialog.findViewById(R.id.Mobile_Sign_Up);

        alertDialog.setView(sign_up_layout_dialog);
        alertDialog.setIcon(R.drawable.ic_account_circle_black_24dp);

        // Cancel only closes the dialog; nothing that was typed is kept.
        alertDialog.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // Real handler is set after show() so the dialog stays open on invalid input
        alertDialog.setPositiveButton("تسجيل", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });


        final AlertDialog dialog = alertDialog.create();
        dialog.show();


        // getButton returns the button only after show(); replacing its listener stops the
        // automatic dismiss, so an early return keeps the form open with its errors.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The | operator again updates the error state of all three fields in one click;
                // the Facebook field is not validated.
                if (!validateRegisterName() | !validateRegisterPassword() | !validateRegisterTel()) {
                    return;
                }

                register();
                // Dismissed right after RegisterTask starts, and the task's own progress dialog
                // then takes over.
                dialog.dismiss();


            }
        });

    }

    /**
     * Reads the views on the main thread before execute(), so doInBackground only sees strings.
     */
    public void register() {


        RegName = textInputLayoutRName.getEditText().getText().toString();
        RegFace = textInputLayoutRFace.getEditText().getText().toString();
        RegPass = textInputLayoutRPass.getEditText().getText().toString();
        RegTel = textInputLayoutRTel.getEditText().getText().toString();

        new RegisterTask().execute();


    }


    public Boolean validateRegisterName() {
        String val = textInputLayoutRName.getEditText().getText().toString();

        // Because of trim, a name made only of spaces counts as empty.
        if (val.trim().isEmpty()) {
            textInputLayoutRName.setError("من فضلك ادخل الاسم");
            return false;
        } else {
            textInputLayoutRName.setError(null);
            return true;
        }

    }

    public Boolean validateRegisterPassword() {
        String val = textInputLayoutRPass.getEditText().getText().toString();

        // Empty input gets its own message; otherwise PASSWORD_PATTERN enforces the minimum, so
        // "12345" gets the weak-password error.
        if (val.isEmpty()) {
            textInputLayoutRPass.setError("من فضلك ادخل كلمة المرور");
            return false;
        } else if (!PASSWORD_PATTERN.matcher(val).matches()) {
            textInputLayoutRPass.setError("كلمة المرور ضعيفة جدًا");
            return false;
        } else {
            textInputLayoutRPass.setError(null);
            return true;
        }

    }


    public Boolean validateLoginPassword() {
        String val = textInputLayoutLPass.getEditText().getText().toString();

        // Sign-in only checks that a password is present; the length rule applies at registration.
        if (val.isEmpty()) {
            textInputLayoutLPass.setError("من فضلك ادخل كلمة المرور");
            return false;
        } else {
            textInputLayoutLPass.setError(null);
            return true;
        }

    }

    public Boolean validateRegisterTel() {
        String val = textInputLayoutRTel.getEditText().getText().toString();

        // Only the length is checked: 1 to 15 characters pass and a 16-character entry is
        // rejected, with no digit check.
        if (val.isEmpty()) {
            textInputLayoutRTel.setError("من فضلك ادخل رقم التليفون صحيحًا");
            return false;
        } else if (val.length() > 15) {
            textInputLayoutRTel.setError("من فضلك ادخل رقم التليفون صحيحًا");
            return false;
        } else {
            textInputLayoutRTel.setError(null);
            return true;
        }


    }

    public Boolean validateLoginTel() {
        String val = textInputLayoutLTel.getEditText().getText().toString();

        // Applies the same rule as validateRegisterTel to the sign-in field.
        if (val.isEmpty()) {
            textInputLayoutLTel.setError("من فضلك ادخل رقم التليفون صحيحًا");
            return false;
        } else if (val.length() > 15) {
            textInputLayoutLTel.setError("من فضلك ادخل رقم التليفون صحيحًا");
            return false;
        } else {
            textInputLayoutLTel.setError(null);
            return true;
        }


    }


    class RegisterTask extends AsyncTask<String, String, String> {

        /**
         * Built with the activity as its context, one per task instance; an AsyncTask instance can
         * execute only once.
         */
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this);


        public RegisterTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("انتظر من فضلك");
            // Non-cancelable, so the user can't act on the screen until the result arrives.
            dialog.setCancelable(false);
            dialog.show();


        }

        @Override
        protected String doInBackground(String... params) {

            // Register's result is not used directly; the outcome is read back from
            // ConnectionResult's static fields, which relies on Register setting them before it
            // returns.
            new WebServiceRegister().Register(RegName, RegPass, RegFace, RegTel);


            return ConnectionResult.ErrorMessage;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);

            dialog.dismiss();

            // An ErrorID of 0 marks success; both branches show the message and differ only in
            // duration, and "" + turns a null message into the text "null".
            if (ConnectionResult.ErrorID == 0) {

                Toast.makeText(MainActivity.this,"" + message, Toast.LENGTH_LONG).show();

            }
            else {
                    Toast.makeText(MainActivity.this,"" + message,Toast.LENGTH_SHORT).show();
                }
            }
        }



    class LoginTask extends AsyncTask<String, String, String> {
        private ProgressDialog dialog = new ProgressDialog(MainActivity.this);

        private LoginTask() {
        }

        @Override
        protected String doInBackground(String... params) {

            // Returns the response body for the URL built by getData, and onPostExecute passes it
            // straight to parseMyJson.
            return RemoteHandler.getStream(params[0]);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("انتظر من فضلك");
            dialog.setCancelable(false);
            dialog.show();

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so the progress dialog closes on every outcome.
            dialog.dismiss();


            parseMyJson(result);

            if (!isFound) {

                Toast.makeText(MainActivity.this, "عفوًا رقم الهاتف غير مسجل يمكنكم عمل تسجيل للبيانات للاشتراك بالمسابقة", Toast.LENGTH_LONG).show();

            } else {

                // Both sides are trimmed, so surrounding spaces don't matter; the comparison uses
                // the last parsed user.
                if (users.getPass().trim().equals(textInputLayoutLPass.getEditText().getText().toString().trim())) {
                    Intent welcome = new Intent(MainActivity.this, WelcomeActivity.class);
                    // WelcomeActivity receives the user's id and name as the extras "UserID" and
                    // "Name".
                    welcome.putExtra("UserID", users.getUserID());
                    welcome.putExtra("Name", users.getName());

                    startActivity(welcome);
                } else {

                    // A wrong password shows this toast and keeps the user on this screen.
                    Toast.makeText(MainActivity.this, "يوجد خطأ في كلمة المرور، حاول التسجيل مرة أخرى في حال تعذر الوصول إلى كلمة المرور يمكنكم التسجيل مرة أخرى برقم الهاتف وسيتم تحديث كلمة المرور تلقائيًا", Toast.LENGTH_LONG).show();
                }
            }

        }

    }


}
