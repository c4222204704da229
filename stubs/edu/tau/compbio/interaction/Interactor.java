// Stand-in, written for this project from its callers, for the interaction library of the larger
// program this code belongs to, which no registry serves.
package edu.tau.compbio.interaction;

/**
 * A node of an InteractionMap: its id, which is also its name, and a symbol.
 */
public class Interactor
{
    private final String id;
    private String symbol;

    Interactor(String inId)
    {
	id = inId;
    }

    public String getIdentifier()
    {
	return id;
    }

    public String getName()
    {
	return id;
    }

    public String getSymbol()
    {
	return symbol;
    }

    public void setSymbol(String inSymbol)
    {
	symbol = inSymbol;
    }
}
