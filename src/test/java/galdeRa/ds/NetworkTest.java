/*
 * Checks that a Network built from an InteractionMap and its node set keeps the nodes in set
 * order, carries over ids and symbols, and turns each interaction into an edge between its nodes.
 */
package galdeRa.ds;

import static org.junit.Assert.assertEquals;

import edu.tau.compbio.interaction.InteractionMap;
import edu.tau.compbio.interaction.InteractionSource;
import edu.tau.compbio.interaction.InteractionType;

import org.junit.Test;

public class NetworkTest
{
    @Test
    public void networkFromInteractionMapHasANodePerInteractorAndItsEdges()
    {
	InteractionMap im = new InteractionMap("Temp");
	InteractionSource is = new InteractionSource(null, "pp", InteractionType.PROTEIN_PROTEIN, "", "", "", "-");
	im.addInteractionSource("1", "2", is, false, "test");
	// Added against the set's order (1, 2, 3): the pair is tested as (1, 3)
	im.addInteractionSource("3", "1", is, false, "test");
	// Only interactor 3 gets a symbol, which the test later reads as the Symbol field of the third
	// node.
	im.getInteractor("3").setSymbol("TP53");

	Network net = new Network("net", im, im.getNodes());

	assertEquals("net", net.name);
	assertEquals(3, net.nodes.size());
	assertEquals("3", net.nodes.get(2).geneID);
	assertEquals("TP53", net.nodes.get(2).Symbol);
	assertEquals(2, net.edges.size());
	assertEquals("1", net.edges.get(1).src.geneID);
	assertEquals("3", net.edges.get(1).trg.geneID);
    }
}
