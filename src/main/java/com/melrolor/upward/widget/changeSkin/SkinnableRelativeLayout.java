package com.melrolor.upward.widget.changeSkin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melrolor.upward.global.PlayerState;

/**
 * RelativeLayout counterpart of SkinnableLinearLayout, with its own id table. Its default branch
 * covers all three indexes.
 */
public class SkinnableRelativeLayout extends RelativeLayout implements SkinChangeCallback
{
    public SkinnableRelativeLayout(Context context)
    {
        // With null attrs no android:id is read, so getId() is View.NO_ID and the default branch
        // applies.
        this(context, null);
    }

    public SkinnableRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SkinnableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // This comes after super so the id parsed from attrs is already set. Because it is called
        // from the constructor, an overriding applySkin in a subclass runs before that subclass's
        // fields are initialized.
        applySkin();
    }


    // Picks the background for this view's id from the current skin index (0, 1 or 2).
    @Override
    public void applySkin()
    {
        // Read once so all branches test one consistent index.
        int lastIndex = PlayerState.lastIndex;
        // Literal view ids must match the generated R ids to reach their case. Unlisted ids use
        // default.
        switch (getId())
        {
            case 2131362970:
            case 2131362981:
                // An index outside 0–2 sets nothing, and the existing background stays.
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
            // Stacked labels give all three ids the same backgrounds.
            case 2131362974:
            case 2131363022:
            case 2131363029:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131623994);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131623996);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131623997);
                }
                break;

            case 2131362984:
            case 2131363003:
            case 2131363008:
            case 2131363030:
            case 2131363031:
                if (lastIndex == 0)
                {
                    // The color id is resolved to a color int first, because setBackgroundColor
                    // takes the value, not the id.
                    setBackgroundColor(getResources().getColor(2131100132));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099721));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099802));
                }
                break;
            case 2131362986:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131099654));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099816));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099805));
                }
                break;
            case 2131362993:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131623995);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131624419);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131624420);
                }
                break;
            case 2131362995:
                if (lastIndex == 0)
                {
                    setBackgroundResource(2131623961);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131623962);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(2131623963);
                }
                break;
            case 2131362998:
                // Index 2 shares the index-0 color for this id.
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099777));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099737));
                }
                break;

            case 2131363005:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131099849));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099725));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099843));
                }
                break;
            case 2131363021:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(2131231080);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(2131230876);
                }
                break;
            case 2131363033:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131099813));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099721));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099802));
                }
                break;


            // Unlike the LinearLayout variant, this default sets a color for 0, 1 and 2. Only an
            // out-of-range index leaves the background unchanged.
            default:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(2131100132));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(2131099816));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(2131099805));
                }
                break;
        }

    }
}
