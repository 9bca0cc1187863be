/*
 * Tests MainActivity's sign-in form and sign-up dialog with Robolectric, against the RamWS service
 * that ServiceStandIn points the app at. Helpers type into the TextInputLayouts and submit the
 * sign-up dialog, with or without waiting for its task. signIn returns the Intent of the next
 * started activity, or null when none started.
 */
package com.fendatra.ramcomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up and signing in through MainActivity's views, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own phone number, and
     * RamWS, which keys users by phone, holds nothing for it yet.
     */
    private final String phone = "0" + System.nanoTime();
    private MainActivity main;

    @Before
    public void openMain() {
        ServiceStandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    /**
     * Returns without waiting, so a test can inspect the dialog while it is still open; signUp
     * adds the wait.
     */
    private AlertDialog fillSignUp(String name, String pass, String tel) {
        main.findViewById(R.id.btn_sign_up).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.Username_Sign_Up), name);
        type(dialog.findViewById(R.id.Password_Sign_Up), pass);
        type(dialog.findViewById(R.id.Mobile_Sign_Up), tel);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private void signUp(String name, String pass, String tel) throws InterruptedException {
        fillSignUp(name, pass, tel);
        ServiceStandIn.awaitTask();
    }

    /**
     * Returns null when signing in started no activity, which the refused cases assert.
     */
    private Intent signIn(String tel, String pass) throws InterruptedException {
        type(main.findViewById(R.id.Mobile_Sign_In), tel);
        type(main.findViewById(R.id.Password_Sign_In), pass);
        main.findViewById(R.id.btn_sign_in).performClick();
        ServiceStandIn.awaitTask();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * UserID must be all digits; RamWS hands out the number of users plus one as a new id.
     */
    @Test
    public void signUpThenSignInOpensWelcome() throws Exception {
        signUp("سارة", "secret1", phone);
        assertEquals("تم التسجيل بنجاح، يمكنك الآن تسجيل الدخول", ShadowToast.getTextOfLatestToast());

        Intent welcome = signIn(phone, "secret1");
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("سارة", welcome.getStringExtra("Name"));
        assertTrue(welcome.getStringExtra("UserID").matches("\\d+"));
    }

    /**
     * Registering a known phone keeps its UserID but replaces the name and password, and answers
     * with the update message, so only the new password signs in.
     */
    @Test
    public void signingUpAgainChangesThePassword() throws Exception {
        signUp("علي", "first11", phone);
        signUp("علي", "second22", phone);
        assertEquals("تم تحديث بياناتك وكلمة المرور بنجاح", ShadowToast.getTextOfLatestToast());

        assertNull(signIn(phone, "first11"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("يوجد خطأ في كلمة المرور"));
        assertEquals(WelcomeActivity.class.getName(), signIn(phone, "second22").getComponent().getClassName());
    }

    @Test
    public void unknownPhoneIsNotRegistered() throws Exception {
        // Login returns an empty usersList for a phone that RamWS does not hold.
        assertNull(signIn("0199999999", "secret1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("عفوًا رقم الهاتف غير مسجل"));
    }

    /**
     * Empty sign-in fields, a blank name, a five-character password and a sixteen-digit phone are
     * all refused before any call. The dialog stays open and is still the latest dialog, so no
     * progress dialog was shown, and no toast or activity follows.
     */
    @Test
    public void invalidFieldsShowTheirErrorsAndCallNothing() {
        main.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("من فضلك ادخل رقم التليفون صحيحًا", ((TextInputLayout) main.findViewById(R.id.Mobile_Sign_In)).getError());
        assertEquals("من فضلك ادخل كلمة المرور", ((TextInputLayout) main.findViewById(R.id.Password_Sign_In)).getError());

        AlertDialog dialog = fillSignUp(" ", "12345", "0123456789012345");
        assertTrue(dialog.isShowing());
        assertEquals("من فضلك ادخل الاسم", ((TextInputLayout) dialog.findViewById(R.id.Username_Sign_Up)).getError());
        assertEquals("كلمة المرور ضعيفة جدًا", ((TextInputLayout) dialog.findViewById(R.id.Password_Sign_Up)).getError());
        assertEquals("من فضلك ادخل رقم التليفون صحيحًا", ((TextInputLayout) dialog.findViewById(R.id.Mobile_Sign_Up)).getError());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noNetworkAsksToConnect() {
        // A null active network makes the app's connectivity check fail, so it shows a Snackbar
        // instead of starting the task, and no dialog is shown at all.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(main.findViewById(R.id.Mobile_Sign_In), phone);
        type(main.findViewById(R.id.Password_Sign_In), "secret1");
        main.findViewById(R.id.btn_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("من فضلك تأكد من الاتصال بالانترنت", snackbar.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
