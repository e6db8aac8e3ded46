/*
 * Builds a full-window agreement dialog whose message shows one bracketed title as a tappable link
 * and whose cancel and confirm buttons report to a caller-supplied listener. The constructor
 * inflates the layout, looks up the views, wires the buttons and then styles the message text, in
 * that order. The bracketed part opens a privacy screen through an implicit intent action.
 */
package www.jykj.com.jykj_zxyl.app_base.base_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Objects;

import www.jykj.com.jykj_zxyl.app_base.R;

public class CommonAgreementDialog extends Dialog {

    private View mRootView;
    private TextView mTvContentMsg;
    private TextView mTvIknowBtn;
    private TextView mTvCancelBtn;
    private TextView mTvConfirmBtn;
    private Context mContext;

    /**
     * Callback for the two buttons; the dialog calls it first and dismisses itself afterwards.
     */
    public interface OnClickListener{
        void onConfirm();
        void onCancel();
    }

    private OnClickListener onClickListener;

    public OnClickListener getOnClickListener(){
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    public CommonAgreementDialog(@NonNull Context context) {
        // A zero dim amount leaves the content behind the dialog unshaded, and a touch outside the
        // content cancels the dialog.
        super(context, R.style.DiamondDialogStyle);
        mContext = context;
        setCanceledOnTouchOutside(true);
        Objects.requireNonNull(getWindow()).setDimAmount(0f);
        // mContext is set before init, and init sets it again from the same argument.
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_common_agreement, null);
        setContentView(mRootView);
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //全屏显示
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //将设置好的属性set回去
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        this.initView(mRootView);
        addListener();
        initData();
    }

    private void initView(View root) {
        mTvContentMsg = root.findViewById(R.id.tv_content_msg);
        mTvIknowBtn = root.findViewById(R.id.tv_iknow_btn);
        mTvCancelBtn = root.findViewById(R.id.tv_cancel_btn);
        mTvConfirmBtn = root.findViewById(R.id.tv_confirm_btn);
    }

    /**
     * The tip string must contain an opening and a closing bracket, with the opening one first. If
     * either is missing, indexOf gives -1 and setSpan throws. Only the first pair is styled.
     */
    private void initData() {
        String str = mContext.getString(R.string.common_agreement_tip);
        int start = str.indexOf("《");
        int end = str.indexOf("》");
        SpannableString spanStr = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#799DFE"));
        // Adding 1 to end keeps the closing bracket inside the span. For example, brackets at 3
        // and 8 give the range 3 to 9, which covers both brackets.
        spanStr.setSpan(span, start, end+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        PrivacyLinkSpan privacy = new PrivacyLinkSpan(mContext);
        spanStr.setSpan(privacy, start, end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContentMsg.setText(spanStr);
        // 开始响应点击事件
        mTvContentMsg.setMovementMethod(LinkMovementMethod.getInstance());
        //去除高亮效果
        mTvContentMsg.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Clickable span that draws in the same color as the foreground span and without an underline.
     */
    public class PrivacyLinkSpan extends ClickableSpan {
        private Context mContext;

        public PrivacyLinkSpan(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // The target is resolved only by the action and the default category.
            Intent intent = new Intent();
            intent.setAction("activity.PrivacyActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#799DFE"));
            ds.setUnderlineText(false);
        }
    }

    private void addListener() {
        mTvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, the buttons do nothing, not even dismiss the dialog.
                if(onClickListener!=null){
                    onClickListener.onCancel();
                    dismiss();
                }
            }
        });
        mTvConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    onClickListener.onConfirm();
                    dismiss();
                }
            }
        });
    }

}
