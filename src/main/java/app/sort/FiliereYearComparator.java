/*
 * Sorts Filiere objects by getAnnee in ascending order; Integer.compare avoids the overflow a
 * plain subtraction could hit.
 */
package app.sort;

import java.util.Comparator;

import mg.startapps.helloiscam.models.Filiere;

public class FiliereYearComparator implements Comparator
{
	@Override
	public int compare(Object a, Object b) {
		Filiere fa = (Filiere) a;
		Filiere fb = (Filiere) b;
		
		return Integer.compare(fa.getAnnee(), fb.getAnnee());
	}
}
