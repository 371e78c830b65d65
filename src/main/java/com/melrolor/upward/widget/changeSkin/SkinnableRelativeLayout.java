/*
 * A RelativeLayout that sets its own background from the global skin index in the same way as its
 * linear counterpart. Every constructor ends in applySkin, which reads PlayerState.lastIndex once
 * and switches on getId() to pick a drawable, a mipmap image or a solid colour for index 0, 1 or
 * 2. applySkin is also the SkinChangeCallback method, so calling it again after the index changes
 * reapplies the background. Unlisted ids use the ctrl colours, and an index outside 0 to 2 changes
 * nothing.
 */
package com.melrolor.upward.widget.changeSkin;

import com.melrolor.upward.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melrolor.upward.global.PlayerState;

public class SkinnableRelativeLayout extends RelativeLayout implements SkinChangeCallback
{
    public SkinnableRelativeLayout(Context context)
    {
        // Without attrs no android:id is read, so applySkin sees View.NO_ID and takes the default
        // branch.
        this(context, null);
    }

    public SkinnableRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SkinnableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // applySkin runs after super so that the id from XML is already set; for index 0 to 2 it
        // overrides any XML background.
        applySkin();
    }


    // Picks the background for this view's id from the current skin index (0, 1 or 2).
    @Override
    public void applySkin()
    {
        // This is a single read of the shared static value; any value other than 0, 1 or 2 falls
        // through every if-chain, so the view keeps its previous background.
        int lastIndex = PlayerState.lastIndex;
        // Case labels are view ids compared with getId(); unlisted ids use default.
        switch (getId())
        {
            case R.id.rl_skin_sheet:
            case R.id.rl_skin_panel:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.drawable.bg_skin_sheet_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_sheet_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_sheet_eye_care);
                }
                break;
            // Texture, backdrop and wallpaper share one set of three mipmap images.
            case R.id.rl_skin_texture:
            case R.id.rl_skin_backdrop:
            case R.id.rl_skin_wallpaper:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.mipmap.bg_skin_texture_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.mipmap.bg_skin_texture_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.mipmap.bg_skin_texture_eye_care);
                }
                break;

            // These five ids share the page mapping: white, dark page colour and eye-care page
            // colour, the same colours the linear layout gives ll_skin_page.
            case R.id.rl_skin_content:
            case R.id.rl_skin_list:
            case R.id.rl_skin_page:
            case R.id.rl_root:
            case R.id.rl_skin_body:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.white));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_eye_care));
                }
                break;
            // rl_ctrl has its own colour for each index, including a light ctrl colour, where the
            // default branch uses plain white for index 0.
            case R.id.rl_ctrl:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_ctrl_bg_light));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_ctrl_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_ctrl_bg_eye_care));
                }
                break;
            // Cover and player each have three mipmap images, one per index.
            case R.id.rl_skin_cover:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.mipmap.bg_skin_cover_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.mipmap.bg_skin_cover_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.mipmap.bg_skin_cover_eye_care);
                }
                break;
            case R.id.rl_skin_player:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.mipmap.bg_skin_player_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.mipmap.bg_skin_player_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.mipmap.bg_skin_player_eye_care);
                }
                break;
            // A line is drawn as a solid colour; indexes 0 and 2 share the light line colour.
            case R.id.rl_skin_line:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_line_light));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_line_dark));
                }
                break;

            // This card uses solid colours, a card colour for 0 and panel colours for 1 and 2,
            // while the linear layout's ll_skin_card uses drawables.
            case R.id.rl_skin_card:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.live_card_bg));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_panel_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_panel_bg_eye_care));
                }
                break;
            // Button matches the linear layout's ll_skin_button: the light drawable for 0 and 2,
            // the dark drawable for 1.
            case R.id.rl_skin_button:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_button_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_button_dark);
                }
                break;
            // The header keeps a light header colour for index 0 and uses the page colours for 1
            // and 2.
            case R.id.rl_skin_header:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_header_bg_light));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_eye_care));
                }
                break;


            // Example: a layout made with the one-argument constructor while lastIndex is 2
            // arrives here with NO_ID and gets the eye-care ctrl colour; index 1 gives the dark
            // ctrl colour, not black as in the linear layout's default.
            default:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.white));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_ctrl_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_ctrl_bg_eye_care));
                }
                break;
        }

    }
}
