/*
 * A Runnable that fills a WebView with a fixed French "about" text. It joins a style header, the
 * paragraphs and the closing tags through Strings.joinHtml, then loads the result as UTF-8 HTML.
 * UniversityPageFragment posts it to the WebView for page 0, so it runs on the UI thread.
 */
package app.ui.university.pages;

import android.webkit.WebView;

import app.util.Strings;

public class AboutLoader implements Runnable {
    /**
     * The view that run() loads into; only this is kept from the constructor.
     */
    public final WebView webView;

    public AboutLoader(UniversityPageFragment fragment, WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // Opens the document and sets fonts, spacing and justification for p, h3 and li;
        // ValuesLoader uses the same header.
        final String styleDescription = "<html><head><style type=\"text/css\">p{font-size:12.0pt;line-height:135%;font-family:'Trebuchet MS';text-align: justify;} h3{font-family:'Cambria','serif'; color: #0f6db6;}li{font-family:'Trebuchet MS';}</style></head><body>";

        final String description = "<p>Depuis sa création en 1990, l’ESKALA s’est positionné comme une école pionnière à Madagascar, dans son organisation comme dans sa pédagogie. Après plus de 27 années d’’existence, nous sommes résolument tournés vers des objectifs plus que jamais innovants ; nous apportons une autre manière de former en offrant une expérience unique à nos apprenants, faisant évoluer leur façon de voir et de faire dans le monde.</p>" +

                "<p>Nos diplômés ainsi que les bénéficiaires de nos formations sont appelés  à apporter leur part de contribution dans le développement économique durable de leurs pays. Pour cela, nous nous attendons à former davantage de leaders d’excellence et intègres, capables de transformer leur monde, même dans un environnement de plus en plus incertain et pressant.</p>" +

                "<p>La porte de l’ESKALA est plus que jamais ouverte, non seulement pour les futurs apprenants, mais aussi pour toute forme de collaboration pour la réalisation de sa vision. En travaillant main dans la main avec les entreprises, nos étudiants et toute l’équipe pédagogique, nous sommes convaincus qu'un Madagascar meilleur et prospère est possible.</p>" +

                "<p>Merci de votre confiance et bonne route vers l'excellence.</p>";

        final String styleDescriptionSuffix = "</body></html>";

        // The header, body and suffix must stay in this order to form one well-formed HTML
        // document.
        String html = Strings.joinHtml(
                styleDescription,
                description,
                styleDescriptionSuffix);

        // Line breaks in the text become HTML line breaks
        html = html.replaceAll("\n", "<br/>");
        // The UTF-8 mime type and encoding let accented characters and typographic quotes render
        // correctly; with a null base URL, relative links have nothing to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "UTF-8", null);
    }
}
