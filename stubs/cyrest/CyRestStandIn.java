// Stand-in for Cytoscape, the desktop host program whose CyREST API this project calls, and which
// can't be had here: a small HTTP server on localhost:1234 that keeps its styles and networks in
// memory and answers only the calls the project makes. It is not Cytoscape: nothing is drawn.
package cyrest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class CyRestStandIn implements HttpHandler
{
    public static final int PORT = 1234;
    private static final String PREFIX = "/v1/";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** A network: its node table rows, its edges and the style applied to it */
    public static class StandInNetwork
    {
	public final List<ObjectNode> nodes = new ArrayList<ObjectNode>();
	public final List<JsonNode> edges = new ArrayList<JsonNode>();
	public String style;
    }

    /** Styles by title */
    public final Map<String, ObjectNode> styles = new HashMap<String, ObjectNode>();
    /** Networks by SUID */
    public final Map<String, StandInNetwork> networks = new HashMap<String, StandInNetwork>();
    /**
     * Network SUIDs here count 1, 2, 3 in posting order, apart from any other object. Cytoscape
     * draws SUIDs from one counter shared by all its objects, so a real network's SUID does not
     * follow this count.
     */
    private int lastSuid = 0;
    private final HttpServer server;

    private CyRestStandIn(int port) throws IOException
    {
	ObjectNode defaultStyle = MAPPER.createObjectNode();
	defaultStyle.put("title", "default");
	defaultStyle.putArray("defaults");
	defaultStyle.putArray("mappings");
	// This default style has empty defaults and mappings, unlike Cytoscape's default style, which
	// holds default values for the visual properties.
	styles.put("default", defaultStyle);
	server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
	server.createContext("/", this);
    }

    public static CyRestStandIn start(int port) throws IOException
    {
	CyRestStandIn standIn = new CyRestStandIn(port);
	standIn.server.start();
	return standIn;
    }

    public void stop()
    {
	server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
	start(PORT);
	System.out.println("CyREST stand-in listening on http://localhost:" + PORT + PREFIX);
    }

    public void handle(HttpExchange exchange) throws IOException
    {
	String method = exchange.getRequestMethod();
	String path = exchange.getRequestURI().getPath();
	JsonNode body = null;
	if( method.equals("POST") || method.equals("PUT") )
	{
	    body = MAPPER.readTree(exchange.getRequestBody());
	}
	JsonNode reply = null;
	int status = 404;
	String[] p = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).split("/") : new String[0];
	String route = method + " " + (p.length > 0 ? p[0] : "") + " " + p.length;
	ObjectNode style = p.length > 1 ? styles.get(p[1]) : null;

	if( route.equals("GET styles 2") && style != null )
	{
	    reply = style;
	    status = 200;
	}
	else if( route.equals("POST styles 1") )
	{
	    String title = body.get("title").getTextValue();
	    styles.put(title, (ObjectNode) body);
	    reply = field("title", title);
	    status = 201;
	}
	else if( route.equals("PUT styles 3") && p[2].equals("dependencies") && style != null )
	{
	    style.put("dependencies", body);
	    status = 204;
	}
	else if( route.equals("POST styles 3") && p[2].equals("mappings") && style != null )
	{
	    ArrayNode mappings = (ArrayNode) style.get("mappings");
	    for( JsonNode mapping : body )
	    {
		// One mapping per visual property: a new one replaces the old
		for( Iterator<JsonNode> it = mappings.iterator() ; it.hasNext() ; )
		{
		    if( it.next().get("visualProperty").equals(mapping.get("visualProperty")) )
		    {
			it.remove();
		    }
		}
		mappings.add(mapping);
	    }
	    status = 204;
	}
	else if( route.equals("POST networks 1") )
	{
	    reply = field("networkSUID", addNetwork(body.get("elements")));
	    status = 200;
	}
	else if( route.equals("GET apply 4") && p[1].equals("layouts") && p[2].equals("force-directed")
		&& networks.containsKey(p[3]) )
	{
	    // Replies as if the layout ran but moves no node, unlike Cytoscape, which lays out the
	    // network view.
	    reply = field("message", "Layout force-directed applied.");
	    status = 200;
	}
	else if( route.equals("GET apply 4") && p[1].equals("styles") && styles.containsKey(p[2])
		&& networks.containsKey(p[3]) )
	{
	    // Only records the style's name; Cytoscape restyles the network view.
	    networks.get(p[3]).style = p[2];
	    reply = field("message", "Visual Style applied.");
	    status = 200;
	}
	else if( route.equals("PUT networks 4") && p[2].equals("tables") && p[3].equals("defaultnode")
		&& networks.containsKey(p[1]) )
	{
	    updateNodeTable(networks.get(p[1]), body);
	    status = 204;
	}

	System.out.println(method + " " + path + " " + status);
	if( reply == null )
	{
	    exchange.sendResponseHeaders(status, -1);
	    exchange.close();
	    return;
	}
	byte[] bytes = MAPPER.writeValueAsBytes(reply);
	exchange.getResponseHeaders().set("Content-Type", "application/json");
	exchange.sendResponseHeaders(status, bytes.length);
	OutputStream out = exchange.getResponseBody();
	out.write(bytes);
	out.close();
    }

    /** @return A JSON object with one field */
    private static JsonNode field(String name, Object value)
    {
	return MAPPER.valueToTree(Collections.singletonMap(name, value));
    }

    /** Adds the nodes and the edges between known nodes of Cytoscape.js elements; returns the SUID */
    private int addNetwork(JsonNode elements)
    {
	StandInNetwork net = new StandInNetwork();
	List<String> ids = new ArrayList<String>();
	for( JsonNode node : elements.get("nodes") )
	{
	    ObjectNode row = (ObjectNode) node.get("data");
	    if( !row.has("name") )
	    {
		row.put("name", row.get("id"));
	    }
	    ids.add(row.get("id").getTextValue());
	    net.nodes.add(row);
	}
	for( JsonNode edge : elements.get("edges") )
	{
	    JsonNode data = edge.get("data");
	    if( ids.contains(data.get("source").getTextValue()) && ids.contains(data.get("target").getTextValue()) )
	    {
		net.edges.add(data);
	    }
	}
	networks.put(String.valueOf(++lastSuid), net);
	return lastSuid;
    }

    /** Each row's fields, but its dataKey, go to the node whose key column equals its dataKey */
    private void updateNodeTable(StandInNetwork net, JsonNode table)
    {
	String key = table.get("key").getTextValue();
	String dataKey = table.get("dataKey").getTextValue();
	for( JsonNode row : table.get("data") )
	{
	    for( ObjectNode node : net.nodes )
	    {
		if( row.get(dataKey).equals(node.get(key)) )
		{
		    for( Iterator<String> it = row.getFieldNames() ; it.hasNext() ; )
		    {
			String column = it.next();
			if( !column.equals(dataKey) )
			{
			    node.put(column, row.get(column));
			}
		    }
		}
	    }
	}
    }
}
