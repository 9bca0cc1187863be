/*
 * Shows the user's question of the day and lets them pick and confirm an answer. onCreate binds
 * the views, gives the four radio buttons ids 1 to 4, and calls getData. getData runs
 * GetQuestionTask, which fetches GetQue for the UserID extra in the background while a
 * non-cancelable progress dialog is shown. onPostExecute passes the reply to parseMyJson, which
 * fills the shared question and isFound fields. It then shows either a fixed notice or the
 * question, its choices and the score extras passed in by the caller. Choosing a radio button
 * reveals the confirm button, whose click opens an InsertCho dialog for that choice number.
 */
package com.fendatra.ramcomp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatra.ramcomp.Classes.InsertCho;
import com.fendatra.ramcomp.Classes.Questions;
import com.fendatra.ramcomp.webServiceClasses.RemoteHandler;
import com.fendatra.ramcomp.webServiceClasses.WebServiceBaseLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question extends AppCompatActivity {
    /**
     * Ids given to the radio buttons at runtime, so the checked id can be switched on directly;
     * the values 1 to 4 are also the choice numbers sent to InsertCho.
     */
    private static final int RB1_ID = 1;
    private static final int RB2_ID = 2;
    private static final int RB3_ID = 3;
    private static final int RB4_ID = 4;

    private RadioGroup radioGroup;
    private Button sureBTN;

    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;

    private TextView txtQuestion;
    private TextView qNo;
    private TextView txtName;
    private LinearLayout linearLayout;
    /**
     * Written by parseMyJson: true when the reply held at least one question. If parsing throws,
     * it keeps its prior value (false on first load), and the task then takes the notice branch.
     */
    private boolean isFound = false;
    /**
     * The parsed question; the confirm listeners read its QID and choice texts. It is set only by
     * a successful parse, and the choices are revealed only in that case.
     */
    private Questions question;

    private TextView totalQue;
    private TextView txtNoSc;
    private TextView todayqn;

    private TextView txtYes;
    private TextView yesAnswer;
    private TextView Correct;
    private TextView InCorrect;

    private TextView txtTotal;
    private TextView totalSc;

    private TextView txtTotalAnswered;
    private TextView txtCorr;
    private TextView txtInCorr;
    private LinearLayout linear1;
    private LinearLayout linear2;
    private LinearLayout linear3;
    private LinearLayout linear4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        getSupportActionBar().hide();

        txtName = findViewById(R.id.Hi);

        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        linear3 = findViewById(R.id.linear3);
        linear4 = findViewById(R.id.linear4);

        txtCorr = findViewById(R.id.txtCorr);
        txtInCorr = findViewById(R.id.txtInCorr);
        txtTotal = findViewById(R.id.txtTotal);
        totalSc = findViewById(R.id.totalSc);
        Correct = findViewById(R.id.Correct);
        InCorrect = findViewById(R.id.InCorrect);
        radioGroup = findViewById(R.id.radioGroup);
        sureBTN = findViewById(R.id.SureBTN);
        totalQue = findViewById(R.id.totalQue);
        todayqn = findViewById(R.id.todayqn);

        radioButton1 = findViewById(R.id.radioFirst);
        radioButton2 = findViewById(R.id.radioSecond);
        radioButton3 = findViewById(R.id.radioThird);
        radioButton4 = findViewById(R.id.radioFourth);

        // Replaces the layout ids, so after this R.id.radioFirst and the other layout ids no
        // longer find these buttons; the switch below depends on these new values.
        radioButton1.setId(RB1_ID);
        radioButton2.setId(RB2_ID);
        radioButton3.setId(RB3_ID);
        radioButton4.setId(RB4_ID);

        qNo = findViewById(R.id.qN);

        txtNoSc = findViewById(R.id.txtNoSc);

        txtYes = findViewById(R.id.txtYes);
        yesAnswer = findViewById(R.id.yesAnswer);

        txtTotalAnswered = findViewById(R.id.TotalAnswered);

        // Name is supplied by the launching Intent (WelcomeActivity.showTodayQue passes it along).
        txtName.setText(getIntent().getStringExtra("Name"));

        txtQuestion = findViewById(R.id.Question);

        linearLayout = findViewById(R.id.chButton);

        // Starts the asynchronous fetch; the result arrives later on the UI thread, so the
        // listener below is registered before any question is shown.
        getData();


        // Fires on every selection change and replaces the confirm button's click listener each
        // time, so a click always submits the most recent choice.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                sureBTN.setVisibility(View.VISIBLE);

                int rID = radioGroup.getCheckedRadioButtonId();

                switch (rID) {

                    case RB1_ID:
                        // The label is a fixed confirmation prefix followed by the chosen button's
                        // text.
                        sureBTN.setText("اضغط هنا لتأكيد: " + radioButton1.getText());
                        sureBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Passes the question id, the caller's UserID, the choice number
                                // as a string, and the choice text taken from question rather than
                                // from the button, then shows the dialog through the support
                                // fragment manager.
                                InsertCho insertCho = new InsertCho(question.getQID(), getIntent().getStringExtra("UserID"), "1", question.getCho1(), Question.this);
                                insertCho.show(getSupportFragmentManager(), "insert cho");
                            }
                        });

                        break;

                    case RB2_ID:
                        sureBTN.setText("اضغط هنا لتأكيد: " + radioButton2.getText());
                        sureBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                InsertCho insertCho = new InsertCho(question.getQID(), getIntent().getStringExtra("UserID"), "2", question.getCho2(), Question.this);
                                insertCho.show(getSupportFragmentManager(), "insert cho");
                            }
                        });

                        break;

                    case RB3_ID:
                        sureBTN.setText("اضغط هنا لتأكيد: " + radioButton3.getText());
                        sureBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                InsertCho insertCho = new InsertCho(question.getQID(), getIntent().getStringExtra("UserID"), "3", question.getCho3(), Question.this);
                                insertCho.show(getSupportFragmentManager(), "insert cho");
                            }
                        });

                        break;

                    case RB4_ID:
                        sureBTN.setText("اضغط هنا لتأكيد: " + radioButton4.getText());
                        sureBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                InsertCho insertCho = new InsertCho(question.getQID(), getIntent().getStringExtra("UserID"), "4", question.getCho4(), Question.this);
                                insertCho.show(getSupportFragmentManager(), "insert cho");
                            }
                        });

                        break;

                }
            }
        });

    }


    /**
     * Loads the question off the UI thread; each instance is executed once from getData.
     */
    class GetQuestionTask extends AsyncTask<String, String, String> {

        /**
         * Created when the task is constructed in getData, which runs on the UI thread, so it is
         * tied to this activity.
         */
        ProgressDialog dialog = new ProgressDialog(Question.this);

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL built in getData; the returned text goes straight to
            // onPostExecute.
            return RemoteHandler.getStream(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("انتظر من فضلك");
            // Not cancelable, so the user cannot dismiss it and use the screen before the reply is
            // parsed.
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dialog.dismiss();

            // Must run before the isFound check, since it is what sets isFound and question.
            parseMyJson(s);

            if (!isFound) {

                txtQuestion.setVisibility(View.VISIBLE);
                txtQuestion.setTextSize(35);
                txtQuestion.setTextColor(Color.RED);
                // Shown when no question came back: a larger red fixed message replaces the
                // question text, and the choices stay hidden.
                txtQuestion.setText("لقد أجبت على سؤال اليوم ولن تتمكن من تكرار الإجابة عليه مرة أخرى،"+ " نراك في سؤال الغد بمشيئة الله تعالى");

            } else {

                txtQuestion.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                qNo.setVisibility(View.VISIBLE);

                txtQuestion.setText(question.getQuestion());
                qNo.setText("السؤال رقم: " + question.getQno());
                radioButton1.setText(question.getCho1());
                radioButton2.setText(question.getCho2());
                radioButton3.setText(question.getCho3());
                radioButton4.setText(question.getCho4());

                txtNoSc.setVisibility(View.VISIBLE);
                txtTotalAnswered.setVisibility(View.VISIBLE);

                todayqn.setVisibility(View.VISIBLE);
                totalQue.setVisibility(View.VISIBLE);
                // The today counter shows the same Qno as the question-number label.
                todayqn.setText(question.getQno());

                txtYes.setVisibility(View.VISIBLE);
                yesAnswer.setVisibility(View.VISIBLE);

                Correct.setVisibility(View.VISIBLE);
                InCorrect.setVisibility(View.VISIBLE);
                txtCorr.setVisibility(View.VISIBLE);
                txtInCorr.setVisibility(View.VISIBLE);

                totalSc.setVisibility(View.VISIBLE);
                txtTotal.setVisibility(View.VISIBLE);

                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.VISIBLE);
                linear3.setVisibility(View.VISIBLE);
                linear4.setVisibility(View.VISIBLE);





                // These extras come from WelcomeActivity, which sends null for any value it failed
                // to parse; a null leaves the layout's default text in place.
                if(getIntent().getStringExtra("TotalAnswered")!= null){
                    txtTotalAnswered.setText(getIntent().getStringExtra("TotalAnswered"));

                }

                if(getIntent().getStringExtra("CorrectAnswer")!= null){
                    yesAnswer.setText(getIntent().getStringExtra("CorrectAnswer"));
                }

                if(getIntent().getStringExtra("CorrectAnswers")!= null){
                    Correct.setText(getIntent().getStringExtra("CorrectAnswers"));
                }

                if(getIntent().getStringExtra("InCorrect")!= null){
                    InCorrect.setText( getIntent().getStringExtra("InCorrect"));
                }

                if(getIntent().getStringExtra("TotalScore")!= null){
                    totalSc.setText( getIntent().getStringExtra("TotalScore"));
                }
            }

        }
    }

    /**
     * Builds the request URL from the base link and the UserID extra as given, e.g. UserID "17"
     * gives base + "/GetQue?UID=17".
     */
    private void getData() {

        new GetQuestionTask().execute(WebServiceBaseLink.getWebServiceBaseLink() + "/GetQue?UID=" + getIntent().getStringExtra("UserID"));

    }

    /**
     * Expects an object whose "questionsList" array holds objects with QID, Qno, Year, Question,
     * Date and cho1 to cho4. A missing key makes getString throw a JSONException, which ends the
     * loop early.
     */
    private void parseMyJson(String jsonResponse) {

        List<Questions> questionsList = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("questionsList");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject questionObject = jsonArray.getJSONObject(i);

                String QID = questionObject.getString("QID");

                String Qno = questionObject.getString("Qno");
                String Year = questionObject.getString("Year");
                String Question = questionObject.getString("Question");
                String Date = questionObject.getString("Date");
                String cho1 = questionObject.getString("cho1");
                String cho2 = questionObject.getString("cho2");
                String cho3 = questionObject.getString("cho3");
                String cho4 = questionObject.getString("cho4");


                // Overwritten on each pass, so when the array has several entries the last one is
                // the question displayed and answered.
                question = new Questions(QID, Qno, Year, Question, Date, cho1, cho2, cho3, cho4);
                questionsList.add(question);
            }

            // An empty array gives false, which shows the notice instead of a question.
            isFound = questionsList.size() != 0;


        } catch (JSONException e) {
            // A JSONException is only logged, so the user sees no message and isFound keeps its
            // previous value.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception during parsing shows a short toast asking the user to check
            // their connection.
            Toast.makeText(this, "تأكد من اتصالك بالانترنت من فضلك", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {

        // Starts MainActivity as a new screen instead of returning to the previous one.
        Intent logAgainIntent = new Intent(this, MainActivity.class);
        startActivity(logAgainIntent);
    }
}
