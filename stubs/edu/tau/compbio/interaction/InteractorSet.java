// Stand-in, written for this project from its callers, for the interaction library of the larger
// program this code belongs to, which no registry serves.
package edu.tau.compbio.interaction;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of interactors, in the order they were added.
 */
public class InteractorSet extends LinkedHashSet<Interactor>
{
    public Set<Interactor> getNodes()
    {
	return this;
    }
}
