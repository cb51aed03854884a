package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Each navigation screen supplies its menu item id and its title string resource.
 */
public abstract class BaseNavFragment extends Fragment {

    /**
     * Donne l'identifiant du fragment utilisé pour la navigation.
     *
     * @return l'identifiant du fragment.
     */
    public abstract int getNavId();

    /**
     * Récupère le STRING_ID pour le titre de ce fragment.
     *
     * @return l'identifiant de la chaîne à retourner.
     */
    public abstract int getTitleRes();


}
