/*
 * Drives the quiz screens through Robolectric against the RamWS service that ServiceStandIn points
 * the app at. Before each test, signUp registers a new phone number through WebServiceRegister and
 * reads its UserID from the Login JSON, building the Intent a signed-in user brings to
 * WelcomeActivity. The open helper builds an activity and waits in ServiceStandIn.awaitTask for
 * the task its start launches. todaysQuestionIntent clicks through Welcome to capture the Intent
 * for Question, and choose picks a choice and presses SureBTN to get the confirm dialog. RamWS
 * keeps users and answers in static maps, so a new number per test gives a new UserID with nothing
 * answered.
 */
package com.fendatra.ramcomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendatra.ramcomp.Classes.InsertCho;
import com.fendatra.ramcomp.webServiceClasses.RemoteHandler;
import com.fendatra.ramcomp.webServiceClasses.WebServiceBaseLink;
import com.fendatra.ramcomp.webServiceClasses.WebServiceRegister;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Welcome, today's question, answering and Done, through the app's activities against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Rebuilt by signUp before every test; it carries the new user's UserID and the Name that
     * Welcome greets with.
     */
    private Intent signedIn;

    @Before
    public void signUp() throws Exception {
        // start() has an empty body; the call only makes sure ServiceStandIn's static initializer
        // has run, which starts RamWS on a free port unless ramcomp.service is already set.
        ServiceStandIn.start();
        // Unique within the run, so Register adds a user rather than updating one: RamWS keys
        // users by phone and reuses the old UserID only for a phone it already holds.
        String tel = "0" + System.nanoTime();
        new WebServiceRegister().Register("منى", "secret1", "", tel);
        // Login answers with one row in usersList for a known phone and an empty array otherwise,
        // so getJSONObject(0) below throws if the registration did not land.
        String login = RemoteHandler.getStream(WebServiceBaseLink.getWebServiceBaseLink() + "/Login?Tel=" + tel);
        signedIn = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("UserID", new JSONObject(login).getJSONArray("usersList").getJSONObject(0).getString("UserID"))
                .putExtra("Name", "منى");
    }

    /**
     * setup() takes the activity through create, start and resume; awaitTask then idles the looper
     * and waits until the progress dialog of the started task closes, so the views hold the
     * service's data on return.
     */
    private static <T extends AppCompatActivity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ServiceStandIn.awaitTask();
        return activity;
    }

    /**
     * Each call opens a new WelcomeActivity, so the figures it forwards are loaded again; tests
     * call it after answering to read the updated counts. The click goes to the second child of
     * the greeting's parent view.
     */
    private Intent todaysQuestionIntent() throws InterruptedException {
        WelcomeActivity welcome = open(WelcomeActivity.class, signedIn);
        ((ViewGroup) welcome.findViewById(R.id.HiWelcome).getParent()).getChildAt(1).performClick();
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * choice is a view id, and the tests pass literal ids. Idling the main looper lets the confirm
     * dialog appear before it is taken as the latest dialog.
     */
    private AlertDialog choose(Question question, int choice) {
        question.findViewById(choice).performClick();
        question.findViewById(R.id.SureBTN).performClick();
        shadowOf(question.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The figures are all "0" for a new user. CorrectAnswer comes from RamWS GetScore: column 4
     * plus the right choice's number of the question before today's, so a right choice of 2 reads
     * column 6, cho2.
     */
    @Test
    public void welcomeGreetsAndOpensTodaysQuestionWithTheFigures() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, signedIn);
        assertEquals("مرحبًا\nمنى", text(welcome, R.id.HiWelcome));

        Intent question = todaysQuestionIntent();
        assertEquals(Question.class.getName(), question.getComponent().getClassName());
        assertEquals(signedIn.getStringExtra("UserID"), question.getStringExtra("UserID"));
        assertEquals("منى", question.getStringExtra("Name"));
        assertEquals("0", question.getStringExtra("TotalAnswered"));
        assertEquals("0", question.getStringExtra("CorrectAnswers"));
        assertEquals("0", question.getStringExtra("InCorrect"));
        assertEquals("0", question.getStringExtra("TotalScore"));
        assertEquals("رمضان", question.getStringExtra("CorrectAnswer"));
    }

    /**
     * No choice is picked yet, so SureBTN is still hidden while the totalSc figures are shown.
     */
    @Test
    public void questionShowsTodaysQuestionChoicesAndFigures() throws Exception {
        Question question = open(Question.class, todaysQuestionIntent());

        assertEquals("منى", text(question, R.id.Hi));
        assertEquals("كم عدد أركان الإسلام؟", text(question, R.id.Question));
        assertEquals("السؤال رقم: 2", text(question, R.id.qN));
        assertEquals("2", text(question, R.id.todayqn));
        assertEquals("خمسة", text(question, 4));
        assertEquals("0", text(question, R.id.TotalAnswered));
        assertEquals("رمضان", text(question, R.id.yesAnswer));
        assertTrue(question.findViewById(R.id.totalSc).isShown());
        assertFalse(question.findViewById(R.id.SureBTN).isShown());
    }

    /**
     * The positive button sends InsertAnswer; RamWS answers ErrorID 0 with this thanks message,
     * which the app shows as a toast before opening Done.
     */
    @Test
    public void confirmingAChoiceRecordsItAndOpensDone() throws Exception {
        Question question = open(Question.class, todaysQuestionIntent());
        AlertDialog confirm = choose(question, 4);
        assertEquals("اضغط هنا لتأكيد: خمسة", text(question, R.id.SureBTN));
        assertEquals("خمسة", ((TextView) confirm.findViewById(R.id.insert_cho)).getText().toString());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceStandIn.awaitTask();
        assertEquals("تم تسجيل إجابتك، شكرًا لك", ShadowToast.getTextOfLatestToast());
        assertEquals(Done.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Both screens are opened before either one answers, so both still show the question. RamWS's
     * putIfAbsent refuses a second answer for the same UserID and QID whatever the choice,
     * answering ErrorID 2, and the app then starts nothing.
     */
    @Test
    public void aSecondAnswerFromAnotherScreenIsRefusedAndDoneStaysClosed() throws Exception {
        Question first = open(Question.class, todaysQuestionIntent());
        Question second = open(Question.class, todaysQuestionIntent());
        choose(first, 4).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceStandIn.awaitTask();
        assertEquals(Done.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        choose(second, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceStandIn.awaitTask();
        assertEquals("لقد أجبت على هذا السؤال من قبل", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * recreate() destroys and rebuilds the activity as a rotation does. The InsertCho fragment,
     * found again by its "insert cho" tag, must restore its dialog with the chosen text, and
     * confirming from the rebuilt activity must still record the answer, as TotalAnswered "1"
     * shows.
     */
    @Test
    public void theConfirmDialogOutlivesARotation() throws Exception {
        ActivityController<Question> controller = Robolectric.buildActivity(Question.class, todaysQuestionIntent()).setup();
        ServiceStandIn.awaitTask();
        choose(controller.get(), 3);
        Question rotated = controller.recreate().get();

        AlertDialog confirm = (AlertDialog) ((InsertCho) rotated.getSupportFragmentManager().findFragmentByTag("insert cho")).getDialog();
        assertEquals("ستة", ((TextView) confirm.findViewById(R.id.insert_cho)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceStandIn.awaitTask();
        assertEquals(Done.class.getName(), shadowOf(rotated).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", todaysQuestionIntent().getStringExtra("TotalAnswered"));
    }

    /**
     * TotalAnswered staying "0" on a freshly opened Welcome shows that no InsertAnswer reached
     * RamWS.
     */
    @Test
    public void cancellingSendsNothing() throws Exception {
        Question question = open(Question.class, todaysQuestionIntent());
        AlertDialog confirm = choose(question, 1);
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(question.getMainLooper()).idle();

        assertFalse(confirm.isShowing());
        assertNull(shadowOf(question).getNextStartedActivity());
        assertEquals("0", todaysQuestionIntent().getStringExtra("TotalAnswered"));
    }

    /**
     * The test asserts choice 1 is a wrong answer. GetScore counts TotalAnswered as all answers,
     * InCorrect as that count minus the right ones, and TotalScore as the right ones. GetQue then
     * lists no question because today's QID is answered, so Question shows its answered text with
     * the choices hidden.
     */
    @Test
    public void afterAWrongAnswerTheFiguresCountItAndNoQuestionIsLeft() throws Exception {
        AlertDialog confirm = choose(open(Question.class, todaysQuestionIntent()), 1);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceStandIn.awaitTask();

        Intent next = todaysQuestionIntent();
        assertEquals("1", next.getStringExtra("TotalAnswered"));
        assertEquals("0", next.getStringExtra("CorrectAnswers"));
        assertEquals("1", next.getStringExtra("InCorrect"));
        assertEquals("0", next.getStringExtra("TotalScore"));
        Question question = open(Question.class, next);
        assertTrue(text(question, R.id.Question).startsWith("لقد أجبت على سؤال اليوم"));
        assertFalse(question.findViewById(R.id.chButton).isShown());
        assertFalse(question.findViewById(R.id.linear1).isShown());
    }

    /**
     * Done is built without an Intent. Back opens MainActivity from Done and from Question only;
     * on Welcome it starts nothing and does not finish; on MainActivity it finishes.
     */
    @Test
    public void backOpensSignInFromDoneAndQuestionOnlyAndClosesTheApp() throws Exception {
        Done done = Robolectric.buildActivity(Done.class).setup().get();
        done.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        Question question = open(Question.class, todaysQuestionIntent());
        question.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());

        WelcomeActivity welcome = open(WelcomeActivity.class, signedIn);
        welcome.onBackPressed();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * service is never null here, because signUp's ServiceStandIn.start() has set the property,
     * and System.setProperty throws on a null value. The finally restores it even if open fails,
     * so later tests in the JVM still reach RamWS.
     */
    @Test
    public void unreachableServiceAsksToCheckTheConnection() throws Exception {
        String service = System.getProperty("ramcomp.service");
        System.setProperty("ramcomp.service", "http://127.0.0.1:1/RamWS.asmx");
        try {
            open(WelcomeActivity.class, signedIn);
        } finally {
            System.setProperty("ramcomp.service", service);
        }
        assertEquals("تأكد من اتصالك بالانترنت من فضلك", ShadowToast.getTextOfLatestToast());
    }
}
