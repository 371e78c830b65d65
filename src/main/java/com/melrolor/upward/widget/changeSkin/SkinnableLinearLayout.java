/*
 * A LinearLayout that colours its own background from a global skin setting. Construction always
 * ends in applySkin, which reads the static PlayerState.lastIndex once and switches on the view's
 * id to choose a drawable, mipmap or colour for skin index 0, 1 or 2. The same method is the
 * SkinChangeCallback entry point, so calling it again after PlayerState.lastIndex changes repaints
 * the view with no other state to reset. Ids that are not listed fall to a default mapping, and an
 * index outside 0 to 2 leaves the current background as it is.
 */
package com.melrolor.upward.widget.changeSkin;

import com.melrolor.upward.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrolor.upward.global.PlayerState;

/**
 * One layout class serves many places in the UI: the android:id given in XML, not a subclass or
 * attribute, decides which set of backgrounds it uses.
 */
public class SkinnableLinearLayout extends LinearLayout implements SkinChangeCallback
{
    public SkinnableLinearLayout(Context context)
    {
        // With no AttributeSet there is no android:id to read, so getId() is View.NO_ID when
        // applySkin runs and the default branch is taken unless an id is set and applySkin is
        // called again.
        this(context, null);
    }

    public SkinnableLinearLayout(Context context, AttributeSet attrs)
    {
        // A defStyleAttr of 0 means no theme attribute supplies default styling, so only
        // attributes from the XML apply.
        this(context, attrs, 0);
    }

    public SkinnableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // This call must come after super, because the super constructor reads android:id from
        // attrs and the switch depends on it; for index 0 to 2 it also replaces any background set
        // in XML.
        applySkin();
    }

    // Picks the background for this view's id from the current skin index (0, 1 or 2).
    @Override
    public void applySkin()
    {
        // Reading the static field into a local means the whole switch works from one value; for
        // example 3 or -1 matches no if-branch in any case, so no setter is called.
        int lastIndex = PlayerState.lastIndex;
        // Case labels are view ids compared with getId(); any other id falls to default.
        switch (getId())
        {
            // The header has its own drawable for each of the three indexes, so every valid index
            // sets a background.
            case R.id.ll_skin_header:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.drawable.bg_skin_header_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_header_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_header_eye_care);
                }
                break;
            case R.id.ll_skin_tab:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.drawable.bg_skin_tab_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_tab_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_tab_eye_care);
                }
                break;
            // Content and list share one branch: index 0 uses a content-specific light colour,
            // while indexes 1 and 2 reuse the page colours that ll_skin_page also uses.
            case R.id.ll_skin_content:
            case R.id.ll_skin_list:
                if (lastIndex == 0)
                {
                    // getColor resolves the colour resource to an ARGB int, and setBackgroundColor
                    // replaces the background with a solid colour, unlike setBackgroundResource,
                    // which loads a drawable resource.
                    setBackgroundColor(getResources().getColor(R.color.skin_content_bg_light));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_eye_care));
                }
                break;
            case R.id.ll_skin_round:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.drawable.bg_skin_round_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_round_dark);
                } else if (lastIndex == 2)
                {
                    // For index 2 the round layout takes the eye-care input drawable, not a
                    // round-named one.
                    setBackgroundResource(R.drawable.bg_skin_input_eye_care);
                }
                break;
            case R.id.ll_skin_card:
                // Card merges indexes 0 and 2 into the light drawable, so eye-care mode looks the
                // same as light mode here.
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_card_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_card_dark);
                }
                break;
            case R.id.ll_skin_button:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_button_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_button_dark);
                }
                break;
            case R.id.ll_skin_page:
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
            // Ctrl and bottom differ from ll_skin_page only at index 1: white for 0, the ctrl dark
            // colour for 1, and the eye-care page colour for 2.
            case R.id.ll_skin_ctrl:
            case R.id.ll_skin_bottom:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.white));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_ctrl_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_eye_care));
                }
                break;
            case R.id.ll_skin_sheet:
            case R.id.ll_skin_panel:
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
            // The footer loads mipmap images rather than drawables, and indexes 0 and 2 share the
            // light image.
            case R.id.ll_skin_footer:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(R.mipmap.bg_skin_footer_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.mipmap.bg_skin_footer_dark);
                }
                break;
            // Popup and menu reuse the sheet drawables, but at index 2 they get the light sheet,
            // whereas ll_skin_sheet and ll_skin_panel get the eye-care sheet.
            case R.id.ll_skin_popup:
            case R.id.ll_skin_menu:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_sheet_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_sheet_dark);
                }
                break;
            // The banner has three mipmap images, one per index.
            case R.id.ll_skin_banner:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.mipmap.bg_skin_banner_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.mipmap.bg_skin_banner_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.mipmap.bg_skin_banner_eye_care);
                }
                break;
            // Section keeps its own light colour for index 0 and uses the shared page colours for
            // 1 and 2.
            case R.id.ll_skin_section:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_section_bg_light));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_eye_care));
                }
                break;
            case R.id.ll_skin_bar:
                if (lastIndex == 0)
                {
                    setBackgroundResource(R.drawable.bg_skin_bar_light);
                } else if (lastIndex == 1)
                {
                    // At index 1 the bar uses the dark input drawable instead of a bar-named one.
                    setBackgroundResource(R.drawable.bg_skin_input_dark);
                } else if (lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_bar_eye_care);
                }
                break;
            // Action follows the same mapping as ll_skin_button: light drawable for 0 and 2, dark
            // for 1.
            case R.id.ll_skin_action:
                if (lastIndex == 0 || lastIndex == 2)
                {
                    setBackgroundResource(R.drawable.bg_skin_button_light);
                } else if (lastIndex == 1)
                {
                    setBackgroundResource(R.drawable.bg_skin_button_dark);
                }
                break;
            // The toolbar uses solid bar colours, one per index, rather than the bar drawables
            // used by ll_skin_bar.
            case R.id.ll_skin_toolbar:
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_bar_bg_light));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_bar_bg_dark));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_bar_bg_eye_care));
                }
                break;

            // Index 2 takes the eye-care page colour, as in SkinnableRelativeLayout's default.
            default:
                // Example: a layout built with the one-argument constructor has id NO_ID, so with
                // lastIndex 1 it lands here and turns black.
                if (lastIndex == 0)
                {
                    setBackgroundColor(getResources().getColor(R.color.white));
                } else if (lastIndex == 1)
                {
                    setBackgroundColor(getResources().getColor(R.color.black));
                } else if (lastIndex == 2)
                {
                    setBackgroundColor(getResources().getColor(R.color.skin_page_bg_eye_care));
                }

                break;
        }

    }
}
