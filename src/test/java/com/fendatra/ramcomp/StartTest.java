/*
 * Checks that the manifest's launcher activity is MainActivity with its sign-in fields and button,
 * and that its sign-up button opens a dialog with four input fields and an icon.
 */
package com.fendatra.ramcomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher activity from the manifest, as README's start command opens it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensSignInAndItsSignUpDialog() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity, so
        // a missing launcher fails this test at the next line.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // The class is loaded from the Intent's component name rather than named here, so a
        // different launcher in the manifest fails the instanceof check.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        assertTrue(main instanceof MainActivity);
        for (int id : new int[]{R.id.Mobile_Sign_In, R.id.Password_Sign_In}) {
            TextInputLayout field = main.findViewById(id);
            assertTrue(field.isShown());
            assertNotNull(field.getEditText());
        }
        assertEquals("تسجيل الدخول", ((Button) main.findViewById(R.id.btn_sign_in)).getText().toString());
        main.findViewById(R.id.btn_sign_up).performClick();

        AlertDialog signUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(signUp.isShowing());
        for (int id : new int[]{R.id.Username_Sign_Up, R.id.Password_Sign_Up, R.id.Facebook_Sign_Up, R.id.Mobile_Sign_Up}) {
            assertNotNull(((TextInputLayout) signUp.findViewById(id)).getEditText());
        }
        // android.R.id.icon is the AlertDialog's title icon, which must hold a drawable.
        assertNotNull(((ImageView) signUp.findViewById(android.R.id.icon)).getDrawable());
    }
}
