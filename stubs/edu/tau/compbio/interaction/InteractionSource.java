// Stand-in, written for this project from its callers, for the interaction library of the larger
// program this code belongs to, which no registry serves.
package edu.tau.compbio.interaction;

/**
 * Where an interaction was reported: an id, a name, the interaction type and further details.
 */
public class InteractionSource
{
    private final Object id;
    private final String name;
    private final InteractionType type;
    private final String[] details;

    public InteractionSource(Object inId, String inName, InteractionType inType, String... inDetails)
    {
	id = inId;
	name = inName;
	type = inType;
	details = inDetails;
    }
}
