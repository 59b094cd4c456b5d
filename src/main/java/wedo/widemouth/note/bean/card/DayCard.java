/*
 * Counts the days between today and a chosen date, which may be read in a calendar mode stored as
 * an int. initViewHolder fills a DayViewHolder in one of two ways. With a date, it shows the
 * formatted date line, whether the date is past or ahead, and a number animated up to the absolute
 * day difference. Without a date, it shows fixed placeholder text. The date and the mode survive
 * parceling only because writeToParcel and the Parcel constructor handle the fields in the same
 * order.
 */
package wedo.widemouth.note.bean.card;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.Date;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.util.DateUtil;

public class DayCard extends Card<CardAdapter.DayViewHolder> {

    /**
     * Null while no date is chosen; isEmpty and initViewHolder both branch on this.
     */
    private Date day;
    /**
     * Index into DateUtil.calendarPattern, so it must stay within that array. Zero uses day as it
     * is; a positive value converts day through lunarToSolar, passing lunar == 2 as its flag.
     */
    private int lunar;


    public DayCard(String title, Date day) {
        super();
        setTitle(title);
        this.day = day;
    }

    public DayCard() {
    }

    @Override
    public boolean isEmpty() {
        // A card with a date is never empty, even when the base fields are empty.
        return super.isEmpty() && day == null;
    }

    @Override
    protected void initViewHolder(CardAdapter.DayViewHolder holder, Context context, boolean isGrid, boolean showAll, boolean isEdit) {
        holder.days.setTextColor(QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
        if(day != null) {
            // isGrid picks a line break or a space after the date. When lunar is non-zero, the weekday
            // comes from the solar equivalent of the date.
            holder.day.setText(DateUtil.dateFormat(day, "yyyy-MM-dd") + (isGrid ? "\n" : " ") + getCalendarPattern() + " " + DateUtil.dateFormat(lunar == 0 ? day : DateUtil.lunarToSolar(day, lunar == 2), "E"));

            Date today = new Date();
            // A negative result means the target lies before today. For example, -3 shows "已过去"
            // and animates up to 3.
            int differDays = DateUtil.differDays(today, lunar > 0 ? DateUtil.lunarToSolar(day, lunar == 2) : day);
            holder.day_info.setText(differDays < 0 ? "已过去" : "还有");

            differDays = Math.abs(differDays);
            final int finalDays = differDays;

            // Reserves the width of the final number plus 15dp up front, so the view does not
            // widen as the count grows during the animation.
            holder.days.setMinWidth((int) (holder.days.getPaint().measureText("" + differDays) + QMUIDisplayHelper.dp2px(context, 15)));
            // No view property is animated here; the animator only supplies a fraction from 0 to 1
            // over 1200 ms, which the update listener turns into the shown count.
            holder.days.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(1200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Layout stays suppressed for the run, so the per-frame text changes
                            // do not trigger re-layout until the end.
                            holder.days.setLayoutSuppressed(true);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            holder.days.setLayoutSuppressed(false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                            Float fraction = (Float) valueAnimator.getAnimatedValue();
                            // The count is truncated. With finalDays 10 and a fraction of 0.55 it
                            // shows 5, and it reaches 10 only at fraction 1.
                            holder.days.setText("" + (int) (finalDays * fraction));
                        }
                    }).start();
            holder.day_unit.setText("天");


        }else{
            holder.day.setText("”we do it together“");
            holder.days.setText("无");
            // The grid cell clears both the info and unit texts; the list row sets only the info
            // text.
            if(isGrid){
                holder.day_info.setText("");
                holder.day_unit.setText("");
            }else{
                holder.day_info.setText("日子");
            }
        }
    }

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public String getCalendarPattern() {
        // Throws if lunar is outside the bounds of calendarPattern.
        return DateUtil.calendarPattern[lunar];
    }

    public int getLunar() {
        return lunar;
    }

    public void setLunar(int lunar) {
        this.lunar = lunar;
    }

    public DayCard(Parcel in) {
        super(in);
        // The read order must match writeToParcel: base fields first, then the date (null while
        // none is chosen), then lunar.
        day = (Date) in.readSerializable();
        lunar = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(day);
        dest.writeInt(lunar);
    }

    public static final Parcelable.Creator<DayCard> CREATOR = new Parcelable.Creator<DayCard>() {
        @Override
        public DayCard createFromParcel(Parcel in) {
            return new DayCard(in);
        }

        @Override
        public DayCard[] newArray(int size) {
            return new DayCard[size];
        }
    };
}
