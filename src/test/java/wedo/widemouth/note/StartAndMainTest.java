package wedo.widemouth.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import wedo.widemouth.note.activity.LauncherActivity;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.util.RecordUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class StartAndMainTest {

    @Test
    public void explore() {
        MainActivity main = AppRun.firstStart();
        AppRun.settle();
        System.out.println("MAIN " + AppRun.texts());
        System.out.println("CUR " + main.getCurrentFragment());
        RecordUtil.getSetting().setBiometric(true);
        LauncherActivity launcher = AppRun.launch().get();
        System.out.println("PROMPT " + ShadowBiometricPrompt.getCurrentPrompt());
        System.out.println("PROMPT title " + ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppRun.idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " next " + shadowOf(launcher).getNextStartedActivity() + " fin " + launcher.isFinishing());
    }
}
