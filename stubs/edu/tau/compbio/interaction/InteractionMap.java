// Stand-in, written for this project from its callers, for the interaction library of the larger
// program this code belongs to, which no registry serves.
package edu.tau.compbio.interaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Interactors by id, and the interactions between them, in the order they were added.
 */
public class InteractionMap
{
    private final String name;
    private final Map<String, Interactor> interactors = new LinkedHashMap<String, Interactor>();
    /** Keyed by [source, target] */
    private final Map<List<Interactor>, Interaction> interactions = new LinkedHashMap<List<Interactor>, Interaction>();

    public InteractionMap(String inName)
    {
	name = inName;
    }

    public String getName()
    {
	return name;
    }

    /**
     * Adds a source to the interaction between id1 and id2, creating the interactors and the
     * interaction that are missing. The name of the data set is not kept.
     */
    public void addInteractionSource(String id1, String id2, InteractionSource source, boolean directed, String dataSetName)
    {
	Interactor a = getOrCreate(id1);
	Interactor b = getOrCreate(id2);
	Interaction interaction = find(a, b);
	if( interaction == null )
	{
	    interaction = new Interaction(a, b, directed);
	    interactions.put(Arrays.asList(a, b), interaction);
	}
	interaction.sources.add(source);
    }

    private Interactor getOrCreate(String id)
    {
	Interactor interactor = interactors.get(id);
	if( interactor == null )
	{
	    interactor = new Interactor(id);
	    interactors.put(id, interactor);
	}
	return interactor;
    }

    /** @return The interaction from a to b, or an undirected one between b and a, or null */
    private Interaction find(Interactor a, Interactor b)
    {
	Interaction interaction = interactions.get(Arrays.asList(a, b));
	if( interaction == null )
	{
	    interaction = interactions.get(Arrays.asList(b, a));
	    if( interaction != null && interaction.directed )
	    {
		interaction = null;
	    }
	}
	return interaction;
    }

    public Interactor getInteractor(String id)
    {
	return interactors.get(id);
    }

    public boolean isInteractionPresent(Interactor a, Interactor b)
    {
	return find(a, b) != null;
    }

    public InteractorSet getNodes()
    {
	InteractorSet set = new InteractorSet();
	set.addAll(interactors.values());
	return set;
    }

    public List<Interaction> getEdges()
    {
	return new ArrayList<Interaction>(interactions.values());
    }
}
