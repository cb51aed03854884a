package app.sort;

import java.util.Comparator;

import mg.startapps.helloiscam.models.Filiere;

public class FiliereYearComparator implements Comparator
{
	@Override
	public int compare(Object a, Object b) {
		Filiere fa = (Filiere) a;
		Filiere fb = (Filiere) b;
		
		Integer ai = Integer.valueOf(fa.getAnnee());
		Integer bi = Integer.valueOf(fb.getAnnee());
		
		return ai.compareTo(bi);
	}
}
