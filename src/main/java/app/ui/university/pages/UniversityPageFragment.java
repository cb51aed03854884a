/*
 * A Fragment that shows one university info page, chosen by the "type" argument. Value 0 inflates
 * the director layout with a white-bordered avatar and loads AboutLoader. Value 1 inflates the
 * values layout and loads ValuesLoader. Any other value inflates the generic layout and loads
 * nothing.
 */
package app.ui.university.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ui.web.PlaceholderWebViewClient;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.views.RoundedImageView;

public class UniversityPageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The "type" argument selects which page is shown
        int pageNumber = getArguments().getInt("type");
        int layoutId = R.layout.fragment_university_page;

        if (pageNumber == 0)
            layoutId = R.layout.fragment_university_page_dg;
        else if (pageNumber == 1)
            layoutId = R.layout.fragment_university_page_values;

        final View view = inflater.inflate(layoutId, container, false);

        if (pageNumber == 0) {
            RoundedImageView avatar = view.findViewById(R.id.profile);
            View progress = view.findViewById(R.id.progressbar);
            WebView webView = view.findViewById(R.id.contenu);

            avatar.setBorderColor(Color.WHITE);
            // The border width is 5, passed straight to RoundedImageView.
            avatar.setBorderWidth(5);

            webView.setWebViewClient(new PlaceholderWebViewClient(progress));
            // Posting defers the HTML load to the UI thread's message queue, so it runs only after
            // onCreateView returns the view.
            webView.post(new AboutLoader(this, webView));
        } else if (pageNumber == 1) {
            WebView webView = view.findViewById(R.id.contenu);
            webView.post(new ValuesLoader(this, webView));
        }

        return view;
    }
}
