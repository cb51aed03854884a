/*
 * A Runnable that fills a WebView with the values page. The page has vision and mission sections
 * and three values, each with a quoted motto and a bullet list. Like AboutLoader, it joins the
 * shared style header, the body and the closing tags through Strings.joinHtml, turns newlines into
 * <br/> tags, and loads the result as UTF-8 HTML. UniversityPageFragment posts it to the WebView
 * for page 1.
 */
package app.ui.university.pages;

import android.webkit.WebView;

import app.util.Strings;

public class ValuesLoader implements Runnable {
    /**
     * The view that run() loads into; only this is kept from the constructor.
     */
    public final WebView webView;

    public ValuesLoader(UniversityPageFragment fragment, WebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        // This is the same header as AboutLoader. Here its h3 rule styles the three section
        // headings in blue Cambria.
        final String styleDescription = "<html><head><style type=\"text/css\">p{font-size:12.0pt;line-height:135%;font-family:'Trebuchet MS';text-align: justify;} h3{font-family:'Cambria','serif'; color: #0f6db6;}li{font-family:'Trebuchet MS';}</style></head><body>";

        // Bullets are written as "\n• " inside paragraphs and turn into line breaks later, so each
        // bullet starts on its own line; for example "je :\n• Recherche" becomes "je :<br/>•
        // Recherche". The bold value titles sit outside any paragraph and are also preceded by
        // "\n". In the respect section, "<br/>" followed by "\n" produces two breaks in a row,
        // which leaves an empty line.
        final String description = "<h3>Notre vision</h3>" +
                "<p>Être un acteur du changement inspirant pour le rayonnement de Madagascar en Afrique et dans le monde.</p>" +
                "<h3>Notre mission</h3>" +
                "<p>Accompagner le développement des Entreprises et de la Nation par la formation et la recherche en management. " +
                "<b>A travers une expérience unique, nous formons une nouvelle génération de leaders créateurs de valeur : compétents, responsables, proactifs, créatifs et ayant une démarche éthique</b>. " +
                "Par ses contributions intellectuelles, nous apportons des idées innovantes et des améliorations aux pratiques des entreprises et aux problèmes du mal développement pour tirer la société malgache vers le haut.</p>" +


                "<h3>Nos valeurs</h3>" +

                "<p>En vivant ces valeurs, chaque Eskalien (élève, diplômé, apprenant, personnel enseignant et administratif, promoteur) se sent comme faisant partie d’une même tribu. Il peut accroître ses connaissances, ses compétences et édifier sa confiance en soi et son caractère afin de s’épanouir pleinement et développer des projets de façon harmonieuse.</p>" +

                "\n<b>L’excellence</b>" +

                "<p><i>« Je suis exigeant pour la réussite en m’améliorant et en recherchant constamment la qualité »</i></p>" +
                "<p>Pour cela, je :" +
                "\n• Recherche un meilleur résultat de satisfaction" +
                "\n• Vais jusqu’au bout de mon engagement avec persévérance et rigueur (conscience et motivation)" +
                "\n• Donne le meilleur de moi-même (utilise mes compétences et mon professionnalisme avec mes dons naturel)" +
                "\n• Vise un objectif ambitieux et pertinent (initiative et créativité)" +
                "</p>" +

                "\n<b>Le respect</b>" +
                "\n<p><i>« J’ai de la considération et d’égard pour moi-même, pour les autres et pour mon environnement et dans mon attitude je les reflète »</i><br/>" +
                "\nLe respect inclut la civilité, la décence, l’estime, la politesse et la tolérance et suppose une compréhension et un partage des valeurs d’autrui." +
                "</p>" +

                "<p>Il requiert :" +
                "\n• La connaissance de soi" +
                "\n• La connaissance de ses droits" +
                "\n• La notion de « limites » souvent explicite ou implicite" +
                "</p>" +

                "\n<b>L’intégrité</b>" +
                "\n<p><i>« Je choisis de ne pas me compromettre en vivant dans la droiture et l’honnêteté »</i></p>" +

                "<p>Pour vivre l’intégrité, je me dois de :" +
                "\n• Vivre sans fausseté, sans manipulations dans mes rapports avec les autres" +
                "\n• Etre authentique, sans dichotomie; vivre une cohérence et harmonie entre mes actions et mes paroles" +
                "\n• Refuser toute idée de corruption" +
                "\n• Faire abstraction de favoritisme" +
                "\n• Etre impartial" +
                "\n• Etre mon propre censeur" +
                "</p>";

        // Closes the body and html elements that the header opened.
        final String styleDescriptionSuffix = "</body></html>";

        // The header, body and suffix must stay in this order to form one well-formed HTML
        // document.
        String html = Strings.joinHtml(
                styleDescription,
                description,
                styleDescriptionSuffix);

        // Line breaks in the text become HTML line breaks
        html = html.replaceAll("\n", "<br/>");
        // The UTF-8 mime type and encoding let accents, guillemets and "•" render correctly.
        webView.loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "UTF-8", null);
    }
}
