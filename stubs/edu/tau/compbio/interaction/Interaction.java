// Stand-in, written for this project from its callers, for the interaction library of the larger
// program this code belongs to, which no registry serves.
package edu.tau.compbio.interaction;

import java.util.ArrayList;
import java.util.List;

/**
 * An interaction between two interactors, with the sources that report it.
 */
public class Interaction
{
    private final Interactor source;
    private final Interactor target;
    final boolean directed;
    final List<InteractionSource> sources = new ArrayList<InteractionSource>();

    Interaction(Interactor inSource, Interactor inTarget, boolean inDirected)
    {
	source = inSource;
	target = inTarget;
	directed = inDirected;
    }

    public Interactor getSource()
    {
	return source;
    }

    public Interactor getTarget()
    {
	return target;
    }
}
