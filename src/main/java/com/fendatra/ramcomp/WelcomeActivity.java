/*
 * Greets the user and loads their score summary so it can be handed on to Question. onCreate shows
 * the Name extra and calls getData. getData runs GetScoreTask against GetScore for the UserID
 * extra behind a non-cancelable progress dialog. parseMyJson copies the five values of each
 * scoresList entry into fields. showTodayQue then forwards those fields, with UserID and Name, as
 * Question's extras.
 */
package com.fendatra.ramcomp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatra.ramcomp.Classes.GetStat;
import com.fendatra.ramcomp.webServiceClasses.RemoteHandler;
import com.fendatra.ramcomp.webServiceClasses.WebServiceBaseLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {

    private GetStat getStat;
    private TextView txtName;
    private boolean isFound = false;

    /**
     * Null until a score reply is parsed; showTodayQue forwards them as they are, and Question
     * skips null extras.
     */
    private String TotalAnswered;
    private String CorrectAnswers;
    private String InCorrect;
    private String TotalScore;
    private String CorrectAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getSupportActionBar().hide();

        txtName = findViewById(R.id.HiWelcome);
        txtName.setText("مرحبًا\n" + getIntent().getStringExtra("Name"));

        getData();

    }

    /**
     * Takes a View so it can serve as a click handler; it passes on whatever the score fields hold
     * at the moment of the click, including nulls if loading has not finished.
     */
    public void showTodayQue(View view) {

        Intent gotoToAllQuestions = new Intent(WelcomeActivity.this, Question.class);
        gotoToAllQuestions.putExtra("UserID", getIntent().getStringExtra("UserID"));
        gotoToAllQuestions.putExtra("Name", getIntent().getStringExtra("Name"));
        gotoToAllQuestions.putExtra("TotalAnswered", TotalAnswered);
        gotoToAllQuestions.putExtra("CorrectAnswers", CorrectAnswers);
        gotoToAllQuestions.putExtra("InCorrect", InCorrect);
        gotoToAllQuestions.putExtra("TotalScore", TotalScore);
        gotoToAllQuestions.putExtra("CorrectAnswer", CorrectAnswer);
        startActivity(gotoToAllQuestions);
    }

    class GetScoreTask extends AsyncTask<String, String, String> {

        ProgressDialog dialog = new ProgressDialog(WelcomeActivity.this);

        @Override
        protected String doInBackground(String... params) {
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dialog.dismiss();

            // Fills the score fields on the UI thread once the dialog is dismissed.
            parseMyJson(s);
        }
    }

    private void getData() {

        // Same URL pattern as Question's fetch, e.g. UserID "17" gives base + "/GetScore?UID=17".
        new GetScoreTask().execute(WebServiceBaseLink.getWebServiceBaseLink() + "/GetScore?UID=" + getIntent().getStringExtra("UserID"));

    }

    private void parseMyJson(String jsonResponse) {

        List<GetStat> getStatList = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("scoresList");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject scoreObject = jsonArray.getJSONObject(i);

                // Fields are assigned on every pass, so with several entries the last entry's
                // values are the ones forwarded.
                TotalAnswered = scoreObject.getString("TotalAnswered");
                CorrectAnswers = scoreObject.getString("CorrectAnswers");
                InCorrect = scoreObject.getString("InCorrect");
                TotalScore = scoreObject.getString("TotalScore");
                CorrectAnswer = scoreObject.getString("CorrectAnswer");

                getStat = new GetStat(TotalAnswered, CorrectAnswers, InCorrect, TotalScore, CorrectAnswer);
                getStatList.add(getStat);
            }

            isFound = getStatList.size() != 0;

        } catch (JSONException e) {
            // Only logged, so any fields set before the failing key keep their values while the
            // rest stay as they were.
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(this, "تأكد من اتصالك بالانترنت من فضلك", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing and does not call super, so the back button has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
