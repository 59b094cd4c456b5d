/*
 * Gates app startup. On first install, shown by an empty stored setting, a privacy dialog must be
 * accepted before sample cards are seeded. On later launches, stored data is migrated according to
 * the saved version code. Both paths then go through an optional biometric prompt before startup
 * opens MainActivity and finishes this activity. The emptiness of the setting is checked both by
 * checkSelfProtocol and doPreparationBeforeStartup, and isGrantedOfProtocol carries the dialog
 * choice to its dismiss listener.
 */
package wedo.widemouth.note.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.jingewenku.abrahamcaijin.commonutil.AppApplicationMgr;
import com.jingewenku.abrahamcaijin.commonutil.FileUtils;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.bean.card.DayCard;
import wedo.widemouth.note.bean.card.NoteCard;
import wedo.widemouth.note.fragment.BackGroundDialogFragment;
import wedo.widemouth.note.fragment.mine.AboutFragment;
import wedo.widemouth.note.ui.widget.richtexteditor.SpanJson;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.FileUtil;
import wedo.widemouth.note.util.RecordUtil;

public class LauncherActivity extends BaseActivity {

    /**
     * Written only by the two dialog actions and read by the dismiss listener; the false default
     * means any dismissal without agreeing closes the launcher.
     */
    boolean isGrantedOfProtocol = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the launcher opens with no enter animation, matching the
        // override in finish.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // When the dialog is needed this returns false, and preparation runs later from the agree
        // action instead.
        if (checkSelfProtocol()) {
            doPreparationBeforeStartup();
        }
    }

    void doPreparationBeforeStartup() {
        // Seeding runs before preStartup, so the sample cards exist by the time MainActivity is
        // started.
        if (RecordUtil.getSetting().isEmpty()) {//首次安装
            insertData();
            preStartup();
        } else {//更新
            // Existing installs skip seeding and always pass through the version migration before
            // the optional biometric prompt.
            startCompatibleVersion();
        }
    }

    private void preStartup() {
        // A prompt is shown only when the stored setting enables biometrics; otherwise startup
        // runs at once.
        if (RecordUtil.getSetting().isBiometric()) {
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("指纹验证")//指纹弹窗标题
                    .setNegativeButtonText("取消")//取消按钮的文字
                    .build();

            // Callbacks run on the main executor, so finish and startActivity are called from the
            // UI thread.
            BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // Any error, including pressing the negative button, closes the launcher
                    // without opening the main screen.
                    finish();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    Toast.makeText(getApplication(), "验证成功", Toast.LENGTH_SHORT).show();
                    startup();
                }

                @Override
                public void onAuthenticationFailed() {
                    // A failed match leaves the prompt open for another attempt; nothing else
                    // happens here.
                    super.onAuthenticationFailed();
                }
            });
            biometricPrompt.authenticate(promptInfo);
        } else {
            startup();
        }
    }

    void startup() {
        // RecordUtil is initialized before MainActivity is started, and finish then removes the
        // launcher from the back stack.
        RecordUtil.init();
        startActivity(new Intent(LauncherActivity.this, MainActivity.class));
        finish();
    }

    void startCompatibleVersion() {
        compatibleVersion();
        // The new code is written only after compatibleVersion returns, so every check in it
        // compares against the code of the previous install.
        RecordUtil.getSetting().setVersionCode(AppApplicationMgr.getVersionCode(this));
        preStartup();
    }

    void compatibleVersion() {
        int currentVersionCode = RecordUtil.getSetting().getVersionCode();
        // The blocks are cumulative: a stored code of 7 runs both the cent conversion and the
        // image migration, while a code of 8 runs only the second.
        if (currentVersionCode < 8) {//版本号小于8
            //删除金额大于20000000的账目
            String deleteWhere = "value > ?";
            String tipValue = "20000000";
            // Oversized rows are removed before conversion, so only the remaining items are scaled
            // by 100.
            LitePal.deleteAll(AccountItem.class, deleteWhere, tipValue);
            List<AccountItem> accountItems = LitePal.findAll(AccountItem.class);
            //将所有账目的金额转换为以分为单位
            if (!accountItems.isEmpty()) {
                for (AccountItem accountItem : accountItems) {
                    // Rounded to the nearest cent, so 2.10 becomes 210.
                    accountItem.setCentValue(Math.round(accountItem.getFloatValue() * 100));
                }
                try {
                    // setTransactionSuccessful is called only when saveAll returns true, so a
                    // failed save rolls back every item; endTransaction in finally closes the
                    // transaction even if an exception is thrown.
                    LitePal.beginTransaction();
                    if (LitePal.saveAll(accountItems)) {
                        LitePal.setTransactionSuccessful();
                    }
                } finally {
                    LitePal.endTransaction();
                }
            }
        }
        // This still sees the old version code, because startCompatibleVersion only updates
        // it after this method returns.
        if (RecordUtil.getSetting().getVersionCode() < 9) {//迁移背景图片和笔记图片，并删除旧的图片文件
            // Each stored image name is resolved to a path in the image directory and passed to
            // the background saver.
            for (String imageName : RecordUtil.getSetting().getImages()) {
                BackGroundDialogFragment.saveBgImageSrc(FileUtil.getImgDirPath(imageName));
            }
            List<NoteCard> cards = LitePal.findAll(NoteCard.class);
            for (NoteCard card : cards) {
                // A null span list skips the image loop for that card, but the note is still
                // rewritten below.
                List<SpanJson> spanJsonList = TextEditor.getSpanJsonList(card.getSpanJson());
                if (spanJsonList != null) {
                    for (SpanJson spanJson : spanJsonList) {
                        if (spanJson.getName().equals(ImageSpan.class.getSimpleName())) {
                            // Only image spans change: the old name is resolved to a path in the
                            // image directory, saveNoteImageSrc receives it, and the file name of
                            // what it returns becomes the new src.
                            spanJson.setSrc(FileUtils.getFileName(card.saveNoteImageSrc(FileUtil.getImgDirPath(spanJson.getSrc()))));
                        }
                    }
                }
                // Re-serializing the list puts the updated srcs back into the note's span JSON.
                card.setNote(card.getNoteText(), new Gson().toJson(spanJsonList));
            }
            // Unlike the account migration, this bulk save runs outside a transaction.
            LitePal.saveAll(cards);
            File file = new File(FileUtil.getImgDir());
            // Deletion runs after every card has been rewritten and saved, and the filter keeps
            // subdirectories of the image directory untouched.
            File[] files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });
            // listFiles returns null when the directory is missing or unreadable, in which case
            // nothing is deleted.
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    void insertData() {
        // Seeds one DayCard dated now and one dated January 1 of the next year, so a current year
        // Y gives Y+1, month 1, day 1; the NoteCard takes its text and span JSON from two asset
        // files.
        new DayCard("你好，我的朋友 ！", new Date()).save();
        new DayCard("New Year !", DateUtil.getDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1)).save();
        new NoteCard("微度，We do together ！", FileUtil.readAssetFileToString(this, "Log.txt"), FileUtil.readAssetFileToString(this, "LogSpanJson.txt")).save();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so leaving has no exit animation; this covers every finish
        // call in this class.
        overridePendingTransition(0, 0);
    }

    boolean checkSelfProtocol() {
        // A non-empty setting marks an earlier install, so the dialog is skipped and startup
        // proceeds immediately.
        if (!RecordUtil.getSetting().isEmpty()) {
            return true;
        }
        showProtocolDialog();
        return false;
    }

    void showProtocolDialog() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The message is built as the hint text, two underlined tappable links joined by a
        // connector, then a closing sentence.
        String privacyHint = "微度记始终坚持保护用户隐私信息，微度记并不会以任何方式收集你的个人信息，微度记并没有将你的笔记数据以及图片等资源上传到服务器，而是本地保存在你的个人移动设备，微度记不需要访问网络，这在极大程度上降低了个人隐私泄露风险。但为了安全起见，请不要将你的敏感信息添加到笔记，或在涉及隐私行为时保持谨慎，微度记提供了安全锁功能，你可以设置启用，进一步保护你的隐私安全。\n\n" +
                "为更好保障用户个人信息的安全，开发者详细参照监管部门的法案和条例以及Android开发指南进行开发，对权限和数据等敏感行为作出了更为规范的处理。\n\n" +
                "在使用本作品和服务前，请你务必阅读";
        spannableStringBuilder.append(privacyHint);
        String userProtocol = "《用户协议》";
        SpannableString userProtocolSpan = new SpannableString(userProtocol);
        userProtocolSpan.setSpan(new UnderlineSpan(), 0, userProtocolSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userProtocolSpan.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(this, R.attr.themeColorPrimary_3)), 0, userProtocolSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both links open the same destination: MainActivity hosting AboutFragment.
        userProtocolSpan.setSpan(new QMUITouchableSpan(new View(this), R.attr.theme_selected_color, R.attr.themeColorPrimary_5, 0, 0) {
            @Override
            public void onSpanClick(View widget) {
                startActivity(QMUIFragmentActivity.intentOf(LauncherActivity.this, MainActivity.class, AboutFragment.class));
            }
        }, 0, userProtocolSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(userProtocolSpan);
        spannableStringBuilder.append("与");
        String privacyPolicy = "《隐私政策》";
        SpannableString privacyPolicySpan = new SpannableString(privacyPolicy);
        privacyPolicySpan.setSpan(new UnderlineSpan(), 0, privacyPolicySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicySpan.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(this, R.attr.themeColorPrimary_3)), 0, privacyPolicySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicySpan.setSpan(new QMUITouchableSpan(new View(this), R.attr.theme_selected_color, R.attr.themeColorPrimary_5, 0, 0) {
            @Override
            public void onSpanClick(View widget) {
                startActivity(QMUIFragmentActivity.intentOf(LauncherActivity.this, MainActivity.class, AboutFragment.class));
            }
        }, 0, privacyPolicySpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(privacyPolicySpan);

        spannableStringBuilder.append("，在确定充分理解并同意后再开始使用。");
        // Overriding the layout params lets the dialog span the full width so the long message
        // fits.
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(this) {
            @Override
            protected FrameLayout.LayoutParams onCreateDialogLayoutParams() {
                return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
                .setCanceledOnTouchOutside(false)
                .setTitle("欢迎使用微度记")
                .setMessage(spannableStringBuilder)
                .addAction("退出", (dialog1, index) -> {
                    isGrantedOfProtocol = false;
                    dialog1.dismiss();
                })
                .addAction(0, "同意", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog1, index) -> {
                    // The flag is set before dismiss so the dismiss listener sees agreement and
                    // does not finish the activity.
                    isGrantedOfProtocol = true;
                    dialog1.dismiss();
                    // The setting is still empty here, so this takes the first-install path of
                    // seeding and then preStartup.
                    doPreparationBeforeStartup();
                }).create(R.style.LongMessageDialog);
        // Outside touches cannot close the dialog, but the exit action or a back-key cancel still
        // dismisses it and, with the flag false, ends the activity.
        dialog.setOnDismissListener(dialogInterface -> {
            if (!isGrantedOfProtocol) {
                finish();
            }
        });
        dialog.show();
    }
}
