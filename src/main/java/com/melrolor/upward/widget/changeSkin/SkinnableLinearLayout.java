package com.melrolor.upward.widget.changeSkin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrolor.upward.global.PlayerState;

/**
 * LinearLayout whose background follows PlayerState.lastIndex and is chosen by the view's own id.
 * applySkin is its SkinChangeCallback method, so the same view can be re-skinned after
 * construction.
 */
public class SkinnableLinearLayout extends LinearLayout implements SkinChangeCallback
{
    public SkinnableLinearLayout(Context context)
    {
        // Passing null attrs means no android:id is read, so getId() stays View.NO_ID until setId
        // is called. This constructor therefore always lands in the default branch.
        this(context, null);
    }

    public SkinnableLinearLayout(Context context, AttributeSet attrs)
    {
        // 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public SkinnableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // This must run after super, because View's constructor is what parses the id from attrs.
        // It also runs inside the constructor, so a subclass overriding applySkin would run before
        // its own fields are initialized.
        applySkin();
    }

    // Picks the background for this view's id from the current skin index (0, 1 or 2).
    @Override
    public void applySkin()
    {
        // Read once so every comparison in this call sees the same index.
        int lastIndex = PlayerState.lastIndex;
        // Case labels are literal view ids compared with getId(). Each must equal the id in the
        // app's generated R for its view to reach that case; any other id falls to default.
        switch (getId())
        {
            case 2131362298:
                // An index outside 0–2 matches no branch, and the view keeps whatever background
                // it already had.
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131231098);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131231099);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131231100);
                }
                break;
            case 2131362590:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131231058);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131230881);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131230864);
                }
                break;
            // Stacked labels give both ids the same colors.
            case 2131362596:
            case 2131362608:
                if (lastIndex == 0)
                {
                    // getColor turns the resource id into a color int. setBackgroundColor expects
                    // the color value, not the id.
                    setBackgroundColor(getResources().getColor(2131100128));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099721));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099802));
                }
                break;
            case 2131362609:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131231064);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131230870);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131230927);
                }
                break;
            case 2131362637:
                // Index 2 reuses the index-0 background for this id.
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(2131230853);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131231073);
                }
                break;
            case 2131362644:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(2131231080);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131230876);
                }
                break;
            case 2131362645:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131100132));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099721));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099802));
                }
                break;
            case 2131362650:
            case 2131362685:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131100132));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099816));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099802));
                }
                break;
            case 2131362669:
            case 2131362704:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131231084);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131231035);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131230930);
                }
                break;
            case 2131362670:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(2131624323);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131624324);
                }
                break;
            case 2131362671:
            case 2131362672:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(2131231084);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131231035);
                }
                break;
            case 2131362679:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131624005);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131624006);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131624007);
                }
                break;
            case 2131362680:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131099830));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099721));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099802));
                }
                break;
            case 2131362681:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131231077);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131230872);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131231014);
                }
                break;
            case 2131362682:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(2131231080);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131230876);
                }
                break;
            case 2131362683:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131099827));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099731));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099717));
                }
                break;

            // Index 2 takes the eye-care page colour, as in SkinnableRelativeLayout's default.
            default:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131100132));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099689));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099802));
                }

                break;
        }

    }
}
