/*
 * Implements a press-to-tap button that, after a one-time spending confirmation, counts quick taps
 * into a combo and reports it when a countdown runs out. onTouchEvent shrinks the view on press.
 * On a release under 400 ms it bumps comboCount and restarts a java.util.Timer, whose ticks hop to
 * the main thread through mHandler to drain progress and refresh the counter text. When progress
 * reaches 0, or when reset or setState cut a running countdown short, ComboListener.comboOver
 * receives the per-tap count and the tap total. Child views are looked up in onFinishInflate, so
 * the other methods expect XML inflation first.
 */
package com.dralania.mokeng.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jess.arms.utils.DataHelper;
import com.dralania.mokeng.R;
import com.zbc.mwkdialog.MessageDialog;
import com.zbc.mwkdialog.base.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * progress encodes the countdown state: 100 before any combo, 1 to 99 while a countdown runs, and
 * 0 once it has expired or been stopped; reset, setState and the tick all test for the 1 to 99
 * range to decide whether a combo is still open.
 */
public class ComboLayout extends RelativeLayout {
    /**
     * 进度条每次递减前的等待时间（毫秒）
     */
    private int ms = 20;
    /**
     * 进度条
     */
    private int progress = 100;
    /**
     * 是否能连击
     */
    private boolean canCombo = true;
    /**
     * 是否可点击
     */
    private boolean canClick = true;
    /**
     * 连击数量
     */
    private int comboCount = 0;
    /**
     * 延时器
     */
    private Timer mTimer;
    /**
     * 连击表格布局
     */
    private View mLayout1, mLayout2;
    /**
     * 倒计时
     */
    private CircleProgress3 mCountdown;
    /**
     * 连击计时
     */
    private TextView mTvTime;
    /**
     * 按下时间
     */
    private long downMil;
    /**
     * 放开时间
     */
    private long upMil;
    /**
     * 是否处于连击中
     */
    private boolean isCombo;
    /**
     * Optional; every call site checks it for null, so the view works without one.
     */
    private ComboListener mComboListener;

    /**
     * click fires on every release, comboOver once per finished combo with the per-tap count and
     * the number of quick taps, so the total is their product.
     */
    public interface ComboListener {
        /**
         * 连击结束
         *
         * @param count      连击一次的数量
         * @param comboCount 连击总次数
         */
        void comboOver(int count, int comboCount);

        /**
         * 点击一次（可以显示动画）
         */
        void click(int count);
    }

    public ComboLayout(Context context) {
        this(context, null);
    }

    public ComboLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor funnels here, so attributes are read only when an AttributeSet is given;
     * the one-argument constructor keeps the field defaults.
     */
    public ComboLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * 每次点击数量
     */
    private int count = 1;
    /**
     * 总的连击时间
     */
    private int totalTime = 2000;
    /**
     * 进度条总值
     */
    private int totalProgress = 100;
    /**
     * 是否已确认消耗提示（为 false 时点击会弹出提示框）
     */
    private boolean showTips = false;

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            // Missing attributes fall back to the same values as the field initialisers: 1 per
            // tap, 2000 and 100.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ComboLayout);
            count = typedArray.getInt(R.styleable.ComboLayout_combo_count, 1);
            totalTime = typedArray.getInt(R.styleable.ComboLayout_combo_totalTime, 2000);
            totalProgress = typedArray.getInt(R.styleable.ComboLayout_combo_totalProgress, 100);
            typedArray.recycle();
        }
        // A stored value of 1 means the user chose not to be reminded, so the confirmation dialog
        // is skipped from the first press.
        showTips = DataHelper.getIntergerSF(getContext(), "SP_MoLi_Chat_Lucky") == 1;
        // Inflates the layout as children of this view; the child references are filled in later,
        // in onFinishInflate.
        inflate(getContext(), R.layout.view_combo_layout, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Created on the constructing thread, normally the main thread, so runnables posted from the
     * Timer thread touch views there.
     */
    private Handler mHandler = new Handler();

    /**
     * A press shrinks the view to 90% around its centre, and a release grows it back.
     */
    float scaleValue = 0.9f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN leaves the gesture unconsumed, so no later events of it
        // arrive here.
        if (!canClick) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Re-reads the stored flag on each press until confirmed, so a "don't remind"
                // saved by another instance takes effect.
                if (!showTips) {
                    showTips = DataHelper.getIntergerSF(getContext(), "SP_MoLi_Chat_Lucky") == 1;
                }
                if (showTips) {
                    // Start of the press, compared on release against the 400 ms quick-tap limit.
                    downMil = System.currentTimeMillis();
                    ScaleAnimation animation = new ScaleAnimation(1, scaleValue, 1, scaleValue, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(100);
                    // fillAfter keeps the shrunken scale until the release animation replaces it.
                    animation.setFillAfter(true);
                    startAnimation(animation);
                } else {
                    showTips = DataHelper.getIntergerSF(getContext(), "SP_MoLi_Chat_Lucky") == 1;
                    // The dialog does not block: this press only shows it, and showTips changes
                    // only when a button is chosen, so the release of the same gesture normally
                    // returns early below.
                    new MessageDialog.Builder(getContext())
                            // 消息内容
                            .setMessage("打call将消耗对应数量的钻石\n是否确认购买？")
                            .setShowHorizontal(false)
                            .setNoRemind(R.string.not_remind_again)
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // Confirms for this instance only; reset clears it again.
                                    showTips = true;
                                }

                                @Override
                                public void onNoMind(BaseDialog dialog) {
                                    // Persisting 1 makes later presses, other instances and the
                                    // state after reset skip the dialog.
                                    showTips = true;
                                    DataHelper.setIntergerSF(getContext(), "SP_MoLi_Chat_Lucky", 1);
                                }
                            })
                            .show();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Switches from the first child layout to the second on every release; reset
                // switches back.
                mLayout1.setVisibility(INVISIBLE);
                mLayout2.setVisibility(VISIBLE);
                // Fires for every release, including ones whose press only opened the dialog.
                if (mComboListener != null) {
                    mComboListener.click(count);
                }
                if (!showTips) {
                    return true;
                }
                upMil = System.currentTimeMillis();
                isCombo = false;
                // Only quick taps count: a press at t released at t+350 starts or extends a combo,
                // while t+450 does not and leaves a running countdown untouched; long presses and
                // taps with canCombo false get only the release animation.
                if (upMil - downMil < 400 && canCombo) {
                    // Each quick tap replaces the Timer; cancelling the old one drops its pending
                    // ticks, so only one countdown drains progress.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    } else {
                        try {
                            mTimer.cancel();
                            mTimer = null;
                            mTimer = new Timer();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTimer = null;
                            mTimer = new Timer();
                        }
                    }
                    // isCombo is true only when this tap lands while a countdown is still running.
                    if (progress <= 0 || progress >= 100) {
                        isCombo = false;
                    } else {
                        isCombo = true;
                    }
                    // Each quick tap adds one to the tally and restarts the countdown at 99, so
                    // the window is measured from the last tap.
                    comboCount++;
                    progress = 100;
                    progress--;
                    // Fixed-delay schedule with no initial delay and a 20 ms period; with the 20
                    // ms sleep inside, ticks come at least 20 ms apart, so the roughly 100 ticks
                    // from 99 down to the report take about two seconds or more.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SystemClock.sleep(ms);
                            Timber.e("1111111111");
                            // View updates and listener calls belong on the main thread, so the
                            // tick only sleeps on the Timer thread and posts the work.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progress <= 0) {
                                        // A null timer means this combo was already stopped by
                                        // reset, setState, cancel or an earlier tick, so stale
                                        // posted ticks return without reporting twice.
                                        if (mTimer == null) {
                                            return;
                                        } else {
                                            if (mComboListener != null) {
                                                // Reports the per-tap count and the number of quick
                                                // taps, then clears the tally and stops the timer.
                                                mComboListener.comboOver(count, comboCount);
                                            }
                                            comboCount = 0;
                                            if (mTimer != null) {
                                                mTimer.cancel();
                                                mTimer = null;
                                            }
                                            mTvTime.setText("连击 x" + 0);
                                        }
                                        return;
                                    }
                                    // Example: with count 5, after three quick taps the text reads
                                    // "连击 x15" while progress drains.
                                    progress--;
                                    mCountdown.setProgress(progress);
                                    mTvTime.setText("连击 x" + comboCount * count);
                                }
                            });
                        }
                    }, 0, 20);
                }
                // Every confirmed release grows the view back, whether or not it counted as a
                // quick tap.
                ScaleAnimation animation = new ScaleAnimation(scaleValue, 1, scaleValue, 1, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setFillAfter(true);
                startAnimation(animation);
                break;
        }
        // All other actions, such as ACTION_MOVE, are consumed too while the view is clickable.
        return true;
    }

    /**
     * The framework calls this only after the view is inflated from XML; otherwise the child
     * fields stay null, yet the touch and state methods dereference them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayout1 = findViewById(R.id.combo_layout1);
        mLayout2 = findViewById(R.id.combo_layout2);
        mCountdown = findViewById(R.id.pb_countdown);
        mCountdown.setProgress(0);
        mTvTime = findViewById(R.id.tv_time);
        // Starts the counter at zero and labels the first layout with the per-tap count; for
        // example, count 5 reads "5钻石".
        mTvTime.setText("连击 x" + 0);
        ((TextView) findViewById(R.id.combo_layout1_diamond)).setText(count + "钻石");
    }

    public void setComboListener(ComboListener comboListener) {
        mComboListener = comboListener;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clearing showTips makes the next press re-read the stored flag, so the dialog comes back
        // unless "don't remind" was saved.
        showTips = false;
        mLayout1.setVisibility(VISIBLE);
        mLayout2.setVisibility(INVISIBLE);
        // Only a countdown that is mid-way (1–99) is reported. progress is then set to 0 so the
        // same combo is not reported again.
        if (progress <= 0 || progress >= 100) {
            return;
        } else {
            // Without a timer there is no running countdown to report.
            if (mTimer == null) {
                return;
            } else {
                if (mComboListener != null) {
                    mComboListener.comboOver(count, comboCount);
                }
                comboCount = 0;
                progress = 0;
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTvTime.setText("连击 x" + 0);
            }
        }
    }

    /**
     * @param type 1：能连击 2：不能连击
     */
    public void setType(int type) {
        // Values other than 1 and 2 leave canCombo unchanged; with canCombo false, releases still
        // call click but never start a countdown.
        switch (type) {
            case 1:
                canCombo = true;
                break;
            case 2:
                canCombo = false;
                break;
        }
    }

    /**
     * @param state 1：不可点击 2：可点击
     */
    public void setState(int state) {
        // Both states stop the timer and flush a mid-way combo through comboOver; they differ only
        // in canClick, and other values do nothing.
        switch (state) {
            case 1:
                canClick = false;
                // Nulling mTimer makes a tick already posted to mHandler return without reporting.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTvTime.setText("连击 x" + 0);
                // Same 1 to 99 test as reset: only a running countdown is reported, then progress
                // is pinned at 0 so it is not reported again.
                if (progress <= 0 || progress >= 100) {
                } else {
                    if (mComboListener != null) {
                        mComboListener.comboOver(count, comboCount);
                    }
                    comboCount = 0;
                    progress = 0;
                    mCountdown.setProgress(0);
                }
                break;
            case 2:
                canClick = true;
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTvTime.setText("连击 x" + 0);
                if (progress <= 0 || progress >= 100) {
                } else {
                    if (mComboListener != null) {
                        mComboListener.comboOver(count, comboCount);
                    }
                    comboCount = 0;
                    progress = 0;
                    mCountdown.setProgress(0);
                }
                break;
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        // Ends the combo silently: unlike reset and setState, it never calls comboOver, and the
        // tally is discarded.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        comboCount = 0;
        progress = 0;
        // Null-checked so cancel can run before onFinishInflate has set the child views.
        if (mCountdown != null) {
            mCountdown.setProgress(0);
        }
    }

    /**
     * Cancels only the timer's background thread and its pending ticks; the tally, progress and
     * views are left as they are.
     */
    public void destory() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
