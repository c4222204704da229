/*
 * Drives a local REST service from main in a fixed order. It first uses CyRestServices to create a
 * style, send a network and color its nodes by annotation maps. It then builds a small two-node
 * network, posts it as JSON and reuses the returned network SUID in every later URL. The default
 * style is fetched, given a symbol-to-label passthrough mapping and a custom-graphics default,
 * saved as expanderStyle and applied. Two rounds follow, each putting node-table rows and then
 * posting style mappings: one for fill and border colors keyed by gene ID, one for a heat strip. A
 * bad status code throws and ends the run.
 */
package galdeRa;

import galdeRa.ds.Edge;
import galdeRa.ds.Network;
import galdeRa.ds.Node;
import galdeRa.toJSON.JsonOutputs;

import edu.tau.compbio.interaction.InteractionMap;
import edu.tau.compbio.interaction.InteractionSource;
import edu.tau.compbio.interaction.InteractionType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.util.DefaultPrettyPrinter;

public class TryCytoRest {

	/**
	 * Ends with a slash, so every endpoint path below is appended with no leading slash.
	 */
	static final String BASE = "http://localhost:1234/v1/";
	
	/**
	 * Silences the warnings for the deprecated DefaultHttpClient constructor used below.
	 */
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws Exception{
		 
	     // One client serves every request. Its default connection manager holds a single
	     // connection, so each response's content stream is closed before the next request is
	     // executed.
	     DefaultHttpClient httpClient = new DefaultHttpClient();
	     try {
	    	
	    	// The CyRestServices steps run first. The style is created before the map is sent, and
	    	// the coloring call needs the ID returned by viewInetractionMapInCy.
	    	CyRestServices cyRestSv=new CyRestServices();
	
	    	cyRestSv.createExpanderVisualStyleInCytoscape();
	    	
	    	
	    	//create an expander map
	  
	    	Network interactionMap =createNetwork();
	    	
	    	//send expander map to cytoscape
	    	
	    	int imapID=cyRestSv.viewInetractionMapInCy(interactionMap);
	    	
	    	//colorMap1:
	    	cyRestSv.colorNodes(imapID,"fillEnrich", createAnotationMap(), createColorMap1(), "borderEnrich", createAnotationMap(), createColorMap2());
	    	
	    	// createNetwork returns a new object on each call, so this network is separate from
	    	// interactionMap. It is the one whose nodes feed the heat strip further down.
	    	Network network= createNetwork();
	    	//network to json
	    	
	    	StringWriter s = new StringWriter();
			// The generator writes into the StringWriter, and s.toString() becomes the POST body.
			JsonGenerator generator = new JsonFactory().createJsonGenerator(s);
			generator.setPrettyPrinter(new DefaultPrettyPrinter());
			JsonOutputs.network2Json(network,generator);
	    	
			// Builds BASE + "networks?collection=MyCollection&format=json". Both parameter values
			// are fixed literals.
			String toServer = BASE + "networks" + "?" + "collection="
						+ "MyCollection" + "&" + "format="
						+ "json";
			
			HttpPost postRequest = new HttpPost(toServer);
			StringEntity input = new StringEntity(s.toString());
			
			input.setContentType("application/json");
			postRequest.setEntity(input);

			HttpResponse response = httpClient.execute(postRequest);
			// Only 200 and 201 count as success here. Any other code throws a RuntimeException,
			// which propagates out of main after the finally block has run.
			if (response.getStatusLine().getStatusCode() != 201 && response.getStatusLine().getStatusCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}
			
			
			HttpEntity entity = response.getEntity();
			InputStream instream=entity.getContent();
			
			//TODO - consider the opption that one of the next calls fails - does this stream gets closed? should the close be in a finally block?
			
			ObjectMapper objMapper = new ObjectMapper();
			// Parses the whole reply body into a tree so the networkSUID field can be read.
			JsonNode rootNode = objMapper.readValue(instream, JsonNode.class);
			// If the reply has no networkSUID field, get returns null and this call throws a
			// NullPointerException. Neither catch clause below handles that, so it leaves main.
			int netSUID = rootNode.get("networkSUID").getIntValue();
			System.out.println("Cytoscape created a network with SUID:"+netSUID);
			// Closed only on the normal path. An exception thrown above leaves this stream to the
			// connection shutdown in finally.
			instream.close();
			
		      //apply the force-directed layout to that network
		      toServer = BASE + "apply/layouts/force-directed/"                   
		                 +netSUID;
		   
			System.out.println(toServer);
			// The layout is applied with a GET on apply/layouts/force-directed/{netSUID}, and only
			// status 200 is accepted.
			HttpGet getRequest = new HttpGet(toServer);
			response = httpClient.execute(getRequest);
			
			 if (response.getStatusLine().getStatusCode() != 200) {
			   	 throw new RuntimeException("Failed : HTTP error code : "
			 		   			+ response.getStatusLine().getStatusCode());
			    }  
			 entity = response.getEntity();
		     // A response with no entity skips the read but still lets the run continue.
		     if (entity != null) {
		     	instream = entity.getContent();
		     	try {
		     		BufferedReader reader = new BufferedReader(
		     				new InputStreamReader(instream));
		     		// Prints only the first line of the reply body.
		     		System.out.println(reader.readLine());
		     	} catch (IOException ex) {
		     		throw ex;
		     	} catch (RuntimeException ex) {
		     		// Aborting the request on a runtime failure releases the connection before the
		     		// exception is rethrown.
		     		getRequest.abort();
		     		throw ex;
		     	} finally {
		     		instream.close();
		     	}
		    } 
		     
		// build the expander style from the default style:
		// add the new mapping expander:  
		     
		    toServer = BASE + "styles/default";
		    System.out.println(toServer);
			getRequest = new HttpGet(toServer);
			response = httpClient.execute(getRequest);
			
			 if (response.getStatusLine().getStatusCode() != 200) {
			   	 throw new RuntimeException("Failed : HTTP error code : "
			 		   			+ response.getStatusLine().getStatusCode());
			    }  
			 entity = response.getEntity();
		     // The fetched style is edited and saved only when the reply has a body. With no body,
		     // no expanderStyle is posted here, yet the apply step below still requests it.
		     if (entity != null) {
		     	instream = entity.getContent();
		     	
		     	
		     	
		     	//TODO - handle errors with if- check logic
		     	ObjectMapper vsObjectMapper = new ObjectMapper();
		     	// The edits that follow assume the root is a JSON object whose mappings and
		     	// defaults fields are arrays. Otherwise the casts throw ClassCastException, and a
		     	// missing field leaves a null that fails on add.
		     	JsonNode vsRootNode = vsObjectMapper.readValue(instream, JsonNode.class);
		     	
		     	//rename the style
		     	((ObjectNode)vsRootNode).put("title", "expanderStyle");
		     	
		     	
		     	JsonNode mappingsField = vsRootNode.get("mappings");
		     	
		     	//add "mappingType":  "passthrough",
		     	//  "mappingColumn":  "symbol", "mappingColumnType":  "String",
		         // "visualProperty":  "NODE_LABEL" 
		     	ObjectNode mapSymboltoLabel = vsObjectMapper.createObjectNode();   
		     	// A passthrough mapping copies each node's symbol column value, a String, into its
		     	// NODE_LABEL.
		     	mapSymboltoLabel.put("mappingType", "passthrough");
		     	mapSymboltoLabel.put("mappingColumn", "symbol");
		     	mapSymboltoLabel.put("mappingColumnType", "String");
		     	mapSymboltoLabel.put("visualProperty", "NODE_LABEL");
		     	
		     	//insert the mapping also in the json output
				((ArrayNode)mappingsField).add(mapSymboltoLabel);  
				
		     	//get defaults
		     	JsonNode defaultField = vsRootNode.get("defaults");
		     	
		     	// Appended to the defaults array, so it joins the defaults already copied from the
		     	// default style.
		     	ObjectNode customGraphicsPosDef = vsObjectMapper.createObjectNode();
		     	
		     	customGraphicsPosDef.put("visualProperty", "NODE_CUSTOMGRAPHICS_POSITION_1");
		     	customGraphicsPosDef.put("value", "S,N,c,0.00,0.00");

		     	((ArrayNode)defaultField).add(customGraphicsPosDef);  
		     	
		     	
		     	//push it to REST
			   
		     	instream.close();
		     	
		     	StringWriter outVSJSON = new StringWriter();
		     	
		     	// Serializes the edited tree, title and the two additions included, as the body of
		     	// the new style.
		     	vsObjectMapper.writeValue(outVSJSON, vsRootNode);
		     	
		     	//send a post to save (add) the update style for the expander
		     	toServer = BASE + "styles/";
				
				postRequest = new HttpPost(toServer);
				
				input = new StringEntity(outVSJSON.toString());
				
				input.setContentType("application/json");
				postRequest.setEntity(input);

				response = httpClient.execute(postRequest);
				// As with the network post, only 200 and 201 are accepted when the style is saved.
				if (response.getStatusLine().getStatusCode() != 201 && response.getStatusLine().getStatusCode() != 200) {
					throw new RuntimeException("Failed : HTTP error code : "
							+ response.getStatusLine().getStatusCode());
				}
			
				
				entity = response.getEntity();
				instream=entity.getContent();
				// The reply body is not read. Closing the stream frees the single connection for
				// the next request.
				instream.close();
		     } 
	     
	     //apply the expander style to the network
		      toServer = BASE + "apply/styles/expanderStyle/"                   
		                 +netSUID;
			   
		      System.out.println(toServer);
		      // Applies the style named expanderStyle to the network created above.
		      getRequest = new HttpGet(toServer);
		      response = httpClient.execute(getRequest);
				
		      if (response.getStatusLine().getStatusCode() != 200) {
		   	 throw new RuntimeException("Failed : HTTP error code : "
		   			+ response.getStatusLine().getStatusCode());
		       }  
		   
		      entity = response.getEntity();
		      if (entity != null) {
		    	instream = entity.getContent();
		     	try {
		     		BufferedReader reader = new BufferedReader(
		     				new InputStreamReader(instream));
		     		System.out.println(reader.readLine());
		     	} catch (IOException ex) {
		     		throw ex;
		     	} catch (RuntimeException ex) {
		     		getRequest.abort();
		     		throw ex;
		     	} finally {
		     		System.out.println("closing stream before a nother post");
		     		instream.close();
		     	}
		      }
		      
		      		//define the coloring of the map:
		      	
		      	
				Map<String, String> borderColor = new HashMap<String, String>();
				
				// Keys must equal node geneID values for the colors to land. "472" and "7157" are
				// the two IDs set in createNetwork.
				borderColor.put("472", "blue");
				borderColor.put("7157", "green");

				Map<String, String> nodeColor = new HashMap<String, String>();
				
				nodeColor.put("472", "yellow");
				nodeColor.put("7157", "red");
				
				StringWriter tablesw = new StringWriter();
				StringWriter vsMappingsw = new StringWriter();
				
				JsonGenerator tableJgen = new JsonFactory().createJsonGenerator(tablesw);
				JsonGenerator vsMappingJgen = new JsonFactory().createJsonGenerator(vsMappingsw);
				
				// Fills two separate writers. The text in tablesw is sent below as the node-table
				// update, and the text in vsMappingsw is sent as style mappings.
				JsonOutputs.jsonForColoringNodes(nodeColor, borderColor, tableJgen, vsMappingJgen);
				
				//update the default node table
				//localhost/cyto/v1/networks/ network SUID/tables/defaultnode
				// put tablesw
				
				toServer = BASE + "networks" + "/" + netSUID + "/tables/"+"defaultnode";
				System.out.println(toServer);
				
				HttpPut putRequest = new HttpPut(toServer);
				
				System.out.println("sending table update: "+tablesw.toString());
				
				input = new StringEntity(tablesw.toString());
				
				input.setContentType("application/json");
				putRequest.setEntity(input);
				
				response = httpClient.execute(putRequest);
				// This put also accepts 204, because a table update may reply with no content.
				if (response.getStatusLine().getStatusCode() != 201 && response.getStatusLine().getStatusCode() != 200 && response.getStatusLine().getStatusCode() != 204) {
					throw new RuntimeException("Failed : HTTP error code : "
							+ response.getStatusLine().getStatusCode());
				}
		     
				
				//need json parser?
				if(response.getStatusLine().getStatusCode() != 204){
					
					entity = response.getEntity();
					instream=entity.getContent();
					instream.close();
				}
				
				//update the style mapping for the defaultstyle:expanderStyle
				toServer = BASE + "styles/expanderStyle/mappings";
				postRequest = new HttpPost(toServer);
				
				input = new StringEntity(vsMappingsw.toString());
				input.setContentType("application/json");
				postRequest.setEntity(input);

				response = httpClient.execute(postRequest);
				// This check is looser than the ones above: any code up to and including 300
				// passes.
				if (response.getStatusLine().getStatusCode() > 300) {
					throw new RuntimeException("Failed : HTTP error code : "
							+ response.getStatusLine().getStatusCode());
				}
				
				
				//204 indicates no content
				if(response.getStatusLine().getStatusCode() != 204){
					
					entity = response.getEntity();
					instream = entity.getContent();
					instream.close();
				}

				StringWriter tableswHeat = new StringWriter();
				StringWriter vsMappingswHeat = new StringWriter();
				
				JsonGenerator tableJgenHeat = new JsonFactory().createJsonGenerator(tableswHeat);
				JsonGenerator vsMappingJgenHeat = new JsonFactory().createJsonGenerator(vsMappingswHeat);
				
				// Uses the heatstrip name and the nodes of the same network object that was
				// posted, so its rows line up with the nodes on the server.
				JsonOutputs.jsonForHeatStrip(network.nodes, "heatstrip",tableJgenHeat, vsMappingJgenHeat);
				
				//update the default node table
				//localhost/cyto/v1/networks/ network SUID/tables/defaultnode
				// put tableswHeat
				
				toServer = BASE + "networks" + "/" + netSUID + "/tables/"+"defaultnode";
				// Same defaultnode table endpoint as the color round. The heat-strip rows are put
				// after the color rows, in a second request.
				putRequest = new HttpPut(toServer);

				input = new StringEntity(tableswHeat.toString());
				input.setContentType("application/json");
				putRequest.setEntity(input);
				
				response = httpClient.execute(putRequest);
				// Any code up to and including 300 passes, the same as the mapping posts.
				if (response.getStatusLine().getStatusCode() > 300) {
					throw new RuntimeException("Failed : HTTP error code : "
							+ response.getStatusLine().getStatusCode());
				}
				
				if(response.getStatusLine().getStatusCode() != 204){
				
					entity = response.getEntity();
					instream = entity.getContent();
					instream.close();
				}

				//update the style mapping for the defaultstyle:expanderStyle
				toServer = BASE + "styles/expanderStyle/mappings";
				postRequest = new HttpPost(toServer);

				input = new StringEntity(vsMappingswHeat.toString());
				input.setContentType("application/json");
				postRequest.setEntity(input);

				// The heat-strip mappings are posted to the same expanderStyle mappings endpoint
				// as the color mappings, after them.
				response = httpClient.execute(postRequest);
				if (response.getStatusLine().getStatusCode() > 300) {
					throw new RuntimeException("Failed : HTTP error code : "
							+ response.getStatusLine().getStatusCode());
				}
				
				//204 indicates no content
				if(response.getStatusLine().getStatusCode() != 204){
				
					entity = response.getEntity();
					instream = entity.getContent();
					instream.close();
				}

		     
		    
			

		    
	     } catch (ClientProtocolException e) {
		     
			 // Only protocol and I/O failures are caught and printed. RuntimeExceptions from the
			 // status checks still leave main.
			 e.printStackTrace();
		     
		    } catch (IOException e) {
		     
			 e.printStackTrace();
		     
		    } finally {
			 // Shut down on every path, so a failed request leaves no connection open.
			 httpClient.getConnectionManager().shutdown();
		    }

	}
	
	
	/**
	 * Builds nine protein-protein links from "i" to "i+10" for i from 1 to 9, so "1"–"11" through
	 * "9"–"19", all sharing one InteractionSource.
	 */
	private static InteractionMap createInteractionMap() {
		
		InteractionMap im = new InteractionMap("Temp");
		InteractionSource is = new InteractionSource(null, InteractionType.PROTEIN_PROTEIN.toString(), InteractionType.PROTEIN_PROTEIN,
				"", "", "", "-");
		
		for(int i=1; i <10; i++){
			
			im.addInteractionSource(String.valueOf(i) , String.valueOf(i+10), is, false, "TryCyRest");
			
			// The interactors are looked up after addInteractionSource, so that call must have
			// created them. Each symbol is set to the interactor's own ID string.
			im.getInteractor(String.valueOf(i)).setSymbol(String.valueOf(i));
			im.getInteractor(String.valueOf(i+10)).setSymbol(String.valueOf(i+10));
		  
		}
		
		return im;
	}
	
	
	/**
	 * Maps each key "1" to "9" to itself, covering the same keys as both color maps.
	 */
	private static  Map<String, String> createAnotationMap() {
		 Map<String, String> anotationmap= new HashMap<String, String>();
		 		
				for(int i=1; i <10; i++){
					
					anotationmap.put(String.valueOf(i), String.valueOf(i));
					  
				}
				
				return anotationmap;
	}
	
	
	private static Map<String, String> createColorMap1() {
	
		Map<String, String> anotationmap= new HashMap<String, String>();
		
		for(int i=1; i <10; i++){
			
			// Builds the color by putting i into a fixed pattern. For i = 3 the value is
			// "#f3f5dc".
			anotationmap.put(String.valueOf(i), "#f"+i+"f5dc");
			  
		}
		
		return anotationmap;
	}

	
private static Map<String, String> createColorMap2() {
		Map<String, String> anotationmap= new HashMap<String, String>();
				for(int i=1; i <10; i++){
					
					// Reverses the pairing of createColorMap1. Key k gets "#f" + (10 − k) +
					// "f5dc", so key "9" gets "#f1f5dc" and key "1" gets "#f9f5dc".
					anotationmap.put(String.valueOf(10-i), "#f"+i+"f5dc");
					  
				}
				return anotationmap;
	}


/**
 * Builds two nodes joined by one edge from n1 to n2. Every collection field is set to a new list,
 * so later code finds no nulls in them.
 */
private static Network createNetwork() {
	
	Network network = new Network();
	network.name="MyNet";
	
	Node n1=new Node();
	n1.geneID="472";
	n1.Symbol="ATM";
	// condNames and expressionVal are parallel lists of equal length. Index 0 pairs "cond1" with
	// .11f here, and index 1 pairs "cond2" with .22f.
	n1.condNames=new ArrayList<String>();
	n1.condNames.add("cond1");
	n1.condNames.add("cond2");
	
	n1.expressionVal=new ArrayList<Float>();
	n1.expressionVal.add(.11f);
	n1.expressionVal.add(.22f);
	
	Node n2=new Node();
	n2.geneID="7157";
	n2.Symbol="TP53";
	n2.condNames=new ArrayList<String>();
	n2.condNames.add("cond1");
	n2.condNames.add("cond2");
	n2.expressionVal=new ArrayList<Float>();
	n2.expressionVal.add(.01f);
	n2.expressionVal.add(.22f);
	
	network.nodes = new ArrayList<Node>();
	network.nodes.add(n1);
	network.nodes.add(n2);
	
	Edge e = new Edge();
	// src and trg hold the Node objects themselves, not their gene IDs.
	e.src=n1;
	e.trg=n2;
	
	network.edges = new ArrayList<Edge>();
	network.edges.add(e);
	
	return network;
}

}
