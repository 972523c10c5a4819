/*
 * Plays a short hint animation on one image and then closes itself. onCreate hides the image,
 * initialises ScreenMetrics and starts animateSlide after 300 ms. animateSlide chains three
 * animations through onAnimationEnd callbacks: fade in, move up, fade out. repeatCount lets the
 * sequence run twice in total before finish is called.
 */
package lockscreen.zipper;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import c.ScreenMetrics;

import com.bestzippers.diamond.zipper.hd.R;

public class ReviewTutorialActivity extends AppCompatActivity {

    ImageView slideImage;
    /**
     * Counts completed passes. The check in the last callback allows one repeat, so 0 leads to a
     * second pass and 1 ends the activity.
     */
    int repeatCount = 0;

    /**
     * Puts the image at 60% of ScreenMetrics.height and moves it to 20%; on a height of 2000 it
     * goes from y 1200 to y 400. The steps are a 300 ms fade in, a 700 ms move and a 300 ms fade
     * out. Each step starts in the previous step's onAnimationEnd, and each setListener replaces
     * the listener the view's animator held, so earlier callbacks do not fire again.
     */
    void animateSlide() {
        slideImage.setY((int)(ScreenMetrics.height*0.6));
        slideImage.animate().alpha(1)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideImage.animate().y((int)(ScreenMetrics.height*0.2)).setDuration(700).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slideImage.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The image is back at alpha 0 here, and the next pass resets y at
                                // the top of animateSlide.
                                if(repeatCount <1) {
                                    repeatCount++;
                                    animateSlide();
                                }
                                else finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.easein,R.anim.easeout);
        setContentView(R.layout.review_tutorual_layout);
        slideImage = findViewById(R.id.slideup);
        slideImage.setAlpha(0f);
        // ScreenMetrics is initialised before the delayed call, so animateSlide reads set height
        // values.
        ScreenMetrics.init(ReviewTutorialActivity.this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSlide();
            }
        },300);
    }
}
