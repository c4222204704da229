package galdeRa.ds;

/**
 * A bean representing an edge in a network. Used for generating the JSON
 */
public class Edge
{
    /** The Source of the edge */
    public Node src;
    /** The target of the edge */
    public Node trg;
}
