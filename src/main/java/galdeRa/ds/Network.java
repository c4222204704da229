package galdeRa.ds;

import edu.tau.compbio.interaction.InteractionMap;
import edu.tau.compbio.interaction.Interactor;
import edu.tau.compbio.interaction.InteractorSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 
 * Bean for representing nodes and edges
 */
public class Network
{
    /** Name for the network */
    public String name;
    /** Nodes */
    public ArrayList<Node> nodes = new ArrayList<Node>();
    /** Edges */
    public ArrayList<Edge> edges = new ArrayList<Edge>();
    /** Map between node ids to the nodes*/
    private HashMap<String, Node> id2Nodes = new HashMap<String, Node>();
    
    /**
     * 
     * @param inName Network name
     */
    public Network(String inName)
    {
	name = inName;
    }

    /**
     * Default constructor, names the network "Network"
     */
    public Network()
    {
	name = "Network";
    }
    
    /**
     * 
     * @param inName
     * 	The network name
     * @param im
     * 	A Basic InteractionMap which can be translated into JSON
     * @param is
     * 	The InteractorSet
     */
    public Network(String inName, InteractionMap im, InteractorSet is)
    {
	name = inName;
	// The set is copied into an array so the pair loop below can address nodes by index. Edge
	// direction follows this array order.
	Set<Interactor> isNodes = is.getNodes();
	Interactor[] nodesArr = new Interactor[isNodes.size()];
	isNodes.toArray(nodesArr);
	
	for( int i = 0 ; i < is.size() ; ++i )
	{
	    Interactor node_i = nodesArr[i];
	    String sym_i = node_i.getSymbol();
	    String id =node_i.getIdentifier();
	    //Add the interactor as a node
	    addNode(id,sym_i,null,null);
	}
	
	// Each unordered pair is tested once, with i below j, so a pair yields at most one edge. For
	// example, four nodes give six checks.
	for( int i = 0 ; i < nodesArr.length - 1 ; ++i )
	{
	    for( int j = i + 1 ; j < nodesArr.length ; ++j )
	    {
		if( im.isInteractionPresent(nodesArr[i], nodesArr[j]))
		{
		    addEdge(nodesArr[i].getIdentifier(), nodesArr[j].getIdentifier());
		}
	    }
	}
    }
    
    /**
     * 
     * @param geneID Gene id
     * @param geneSym Gene Symbol
     * @param condNames Conditions names (can be null)
     * @param expVals Expresion values (can be null)
     */
    public void addNode( String geneID, String geneSym, List<String> condNames, List<Float> expVals )
    {
	Node n = new Node();
	n.geneID  = geneID;
	n.Symbol = geneSym;
	n.condNames = condNames;
	n.expressionVal = expVals;
	
	nodes.add(n);
	// A repeated id keeps both nodes in the list, but the map then points only at the later one.
	id2Nodes.put(geneID, n);
    }
    
    /**
     * 
     * @param srcId Source ID
     * @param tarId Target ID
     */
    public void addEdge( String srcId, String tarId )
    {
	// Both ids must have been added first. An unknown id leaves that end of the edge null.
	Node src = id2Nodes.get(srcId);
	Node tar = id2Nodes.get(tarId);
	
	Edge e = new Edge();
	e.src = src;
	e.trg = tar;
	edges.add(e);
    }
}
