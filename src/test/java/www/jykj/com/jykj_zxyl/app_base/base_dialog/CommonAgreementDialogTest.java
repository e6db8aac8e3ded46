/*
 * Robolectric tests for CommonAgreementDialog, shown on a freshly set-up Activity before each
 * test. They check the full-screen, undimmed window and the colored, clickable link inside the
 * agreement tip. They check the Intent that link starts. They also check that confirm and cancel
 * each call a registered listener once and dismiss, while without a listener the dialog stays
 * open.
 */
package www.jykj.com.jykj_zxyl.app_base.base_dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.jykj.com.jykj_zxyl.app_base.R;

@RunWith(RobolectricTestRunner.class)
public class CommonAgreementDialogTest {

    private Activity activity;
    private CommonAgreementDialog dialog;
    /**
     * Each callback appends its own token, so comparing the whole string proves which callback ran
     * and that it ran exactly once; JUnit makes a new instance per test, so it starts empty.
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void showDialog() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new CommonAgreementDialog(activity);
        dialog.show();
    }

    private void listen() {
        dialog.setOnClickListener(new CommonAgreementDialog.OnClickListener() {
            @Override
            public void onConfirm() { calls.append("confirm;"); }

            @Override
            public void onCancel() { calls.append("cancel;"); }
        });
    }

    private TextView view(int id) {
        return (TextView) dialog.findViewById(id);
    }

    /**
     * Takes the first ClickableSpan across the whole tip; with no link in the text the array is
     * empty and indexing it throws.
     */
    private ClickableSpan link() {
        Spanned tip = (Spanned) view(R.id.tv_content_msg).getText();
        return tip.getSpans(0, tip.length(), ClickableSpan.class)[0];
    }

    @Test
    public void showsFullScreenTipWithBlueLink() {
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.height);
        assertEquals(0f, lp.dimAmount, 0f);
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());

        String tip = activity.getString(R.string.common_agreement_tip);
        Spanned text = (Spanned) view(R.id.tv_content_msg).getText();
        assertEquals(tip, text.toString());
        // The span must cover the title with both brackets; end adds one because span ends are
        // exclusive, so brackets at 5 and 10 give the range 5 to 11.
        int start = tip.indexOf("《"), end = tip.indexOf("》") + 1;
        ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#799DFE"), color.getForegroundColor());
        for (Object span : new Object[] {color, link()}) {
            assertEquals(start, text.getSpanStart(span));
            assertEquals(end, text.getSpanEnd(span));
        }
        // The paint starts underlined so that the later assertFalse proves updateDrawState turns
        // the underline off rather than merely leaving a default.
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        link().updateDrawState(paint);
        assertEquals(Color.parseColor("#799DFE"), paint.getColor());
        assertFalse(paint.isUnderlineText());
    }

    @Test
    public void linkOpensPrivacyActivity() {
        link().onClick(view(R.id.tv_content_msg));
        // The link is expected to start an implicit Intent, so the action and default category are
        // checked instead of a component.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("activity.PrivacyActivity", started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_DEFAULT));
    }

    @Test
    public void confirmCallsListenerAndDismisses() {
        listen();
        view(R.id.tv_confirm_btn).performClick();
        assertEquals("confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCallsListenerAndDismisses() {
        listen();
        view(R.id.tv_cancel_btn).performClick();
        assertEquals("cancel;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsDoNothingWithoutListener() {
        // No listener is set, so these clicks must neither fail nor close the dialog.
        view(R.id.tv_cancel_btn).performClick();
        view(R.id.tv_confirm_btn).performClick();
        assertTrue(dialog.isShowing());
    }
}
