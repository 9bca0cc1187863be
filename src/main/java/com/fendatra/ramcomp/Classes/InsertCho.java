/*
 * Shows a confirmation dialog holding a choice text. When the user confirms, a background task
 * sends the question, user and choice number to the web service. The result is read back from the
 * static fields of ConnectionResult and shown as a toast, and ErrorID 0 starts the Done screen.
 * The four strings survive re-creation through the saved instance state, while the context is
 * taken again from the hosting activity.
 */
package com.fendatra.ramcomp.Classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.fendatra.ramcomp.Done;
import com.fendatra.ramcomp.R;
import com.fendatra.ramcomp.webServiceClasses.ConnectionResult;
import com.fendatra.ramcomp.webServiceClasses.WebServiceInsertCho;

public class InsertCho extends AppCompatDialogFragment {
    private String QID;

    private String UID;
    private String ChoNumber;
    private String Cho;
    private TextView txtView;
    private Context context;

    /**
     * The framework calls this when it re-creates the fragment, and onCreateDialog then fills the
     * fields from the saved bundle.
     */
    public InsertCho() {
    }

    public InsertCho(String QID, String UID, String choNumber, String cho, Context context) {
        this.QID = QID;
        this.UID = UID;
        ChoNumber = choNumber;
        this.Cho = cho;
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The indexes must match the array order written in onSaveInstanceState: 0 QID, 1 UID, 2
        // ChoNumber, 3 Cho.
        if (savedInstanceState != null) {
            String[] saved = savedInstanceState.getStringArray("insert cho");
            QID = saved[0];
            UID = saved[1];
            ChoNumber = saved[2];
            Cho = saved[3];
            // The context is not part of the saved array, so the current activity replaces it.
            context = getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.layout_insert_cho, null);
        builder.setView(view)
                .setTitle("تسجيل الإجابة")
                .setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                    // The empty listener leaves only the dialog's default dismissal.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("تسجيل", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        insert();
                    }
                });
        txtView = view.findViewById(R.id.insert_cho);
        txtView.setText(Cho);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("insert cho", new String[]{QID, UID, ChoNumber, Cho});
    }

    private void insert() {
        new InsertAnswerTask().execute();
    }

    class InsertAnswerTask extends AsyncTask<String, String, String> {
        /**
         * Built when the task object is created, so context must already be set, either by the
         * constructor or by the restored state.
         */
        private ProgressDialog dialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("جاري تسجيل الإجابة من فضلك انتظر");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            new WebServiceInsertCho().insertAns(QID, UID, ChoNumber);
            // onPostExecute reads the static ConnectionResult fields directly rather than using
            // this return value.
            return ConnectionResult.ErrorMessage;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            Toast.makeText(context, "" + ConnectionResult.ErrorMessage, Toast.LENGTH_SHORT).show();
            // insertAns sets ErrorID to -1 before its call, so only a reply whose ErrorID parses
            // to 0 opens the Done activity.
            if (ConnectionResult.ErrorID == 0) {
                context.startActivity(new Intent(context, Done.class));
            }
        }
    }
}
