/*
 * Static factories for small Android views. One builds an icon-and-text tile on a rounded
 * background in a given colour. Another builds a label with a white icon over a coloured badge
 * icon. A third builds TextViews whose '#'-prefixed words are shown in bold through HTML.
 * createTextView calls createStyledTextView with -1 to keep the default style, linkify makes web
 * URLs clickable, and dpToPx converts dp to pixels.
 */
package app.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;

import app.tables.AppUtils;

import mg.startapps.helloiscam.R;

public class ViewHelper {
    public static View createIconTextView(Activity activity, ViewGroup root, Icon icon, String text, int colorId) {
        final LayoutInflater inflater = activity.getLayoutInflater();
        // With attachToRoot false, root only supplies layout parameters; the caller must add the
        // returned view itself.
        View view = inflater.inflate(R.layout.icon_text_view, root, false);

        ImageView imageView = view.findViewById(R.id.icon);
        TextView textView = view.findViewById(R.id.text);

        imageView.setImageDrawable(AppUtils.createIconDrawable(activity, icon, Color.WHITE));
        textView.setText(text);

        // colorId is a colour resource id, not a colour value; getColor resolves it to ARGB.
        int color = activity.getResources().getColor(colorId);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadius takes pixels, not dp, so the corners look smaller on denser screens.
        final int radius = 10;
        shape.setCornerRadius(radius);
        shape.setColor(color);


        view.setBackgroundDrawable(shape);

        return view;
    }

    public static View createIconBadgeView(Activity activity, ViewGroup root, Icon icon, int stringId, int colorId) {
        final IconDrawable iconDrawable = AppUtils.createIconDrawable(activity, icon, Color.WHITE);
        String label = activity.getResources().getString(stringId);

        final LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.viewholder_icon_text, root, false);
        ImageView iconView = view.findViewById(R.id.icon);
        ImageView iconBadgeView = view.findViewById(R.id.icon_bg);
        TextView textView = view.findViewById(R.id.text);

        // The record icon is drawn in the requested colour as the background behind the white
        // icon, which gives the badge look.
        final IconDrawable badge = AppUtils.createIconDrawable(activity, IoniconsIcons.ion_record, activity.getResources().getColor(colorId));
        iconBadgeView.setBackgroundDrawable(badge);
        iconView.setImageDrawable(iconDrawable);

        textView.setText(label);

        return view;
    }

    public static TextView createStyledTextView(Context context, String message, int size, int colorId, int typeface) {
        TextView textView = new TextView(context);

        // Newlines become "<br/> " with a trailing space so the split puts the break and the next
        // word in separate pieces; for example "hi\n#tag" splits into "hi<br/>" and "#tag", and
        // the loop builds "hi<br/> <b>#tag</b> ".
        String[] splitStrings = message.replaceAll("\n", "<br/> ").split(" ");
        StringBuilder builder = new StringBuilder();

        // Words starting with '#' are shown in bold
        for (String word : splitStrings) {
            if (word.startsWith("#")) {
                word = String.format("<b>%s</b>", word);
            }
            // Every word, including the last, is followed by one space.
            builder.append(word).append(" ");
        }

        textView.setText(Html.fromHtml(builder.toString()));
        textView.setTextColor(context.getResources().getColor(colorId));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // -1 keeps the default typeface style
        if (typeface != -1) {
            // typeface is a Typeface style constant such as Typeface.BOLD; passing the current
            // typeface keeps its family and changes only the style.
            textView.setTypeface(textView.getTypeface(), typeface);
        }

        return textView;
    }

    public static void linkify(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setLinksClickable(true);
    }

    public static TextView createTextView(Context context, String message, int size, int colorId) {
        return createStyledTextView(context, message, size, colorId, -1);
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp on a screen with density 2.0 gives 32 px; the int cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }
}
