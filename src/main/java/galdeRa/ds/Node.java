package galdeRa.ds;

import java.util.List;

/**
 * A POJO representing an interactor in the network
 */
public class Node
{
    /** The unique id representing this gene */
    public String geneID;
    /** A gene symbol (can be the same as the ID*/
    public String Symbol;
    /** Column names representing expression condition names. Can be null.*/
    public List<String> condNames;
    /** Column values representing expression values. Can be null.*/
    public List<Float> expressionVal;
}
