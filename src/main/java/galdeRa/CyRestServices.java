package galdeRa;

import galdeRa.ds.Network;
import galdeRa.toJSON.JsonOutputs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.util.DefaultPrettyPrinter;

/**
 * Client for the CyREST API at BASE. createExpanderVisualStyleInCytoscape must run first, because
 * the other two methods fetch and apply the style it creates and throw on any non-200 reply.
 */
public class CyRestServices {
	// ************** Client side code for CyREST calls *********************

	// Base address of the CyREST API
	static final String BASE = "http://localhost:1234/v1/";

	/**
	 * Used both as the "title" of the posted style and in the style URLs, so the style is created
	 * and later found under this one name. colorNodes builds its derived style names by appending
	 * to it.
	 */
	private static final String ExpanderVSNAme = "expanderStyle";

	/**
	 * The shared client reuses its connection. Every response body must be closed before the next
	 * execute, or that call cannot get the connection; this is why bodies that are never read are
	 * still closed.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();

	/**
	 * Copies the "default" style, renames it, and adds label and tooltip passthrough mappings from
	 * the "symbol" column plus two defaults. It posts the copy as a new style, then turns off node
	 * size locking on it.
	 */
	public void createExpanderVisualStyleInCytoscape() throws Exception {

		// Query an existing style
		String toServer = BASE + "styles/" + "default";
		System.out.println(toServer);
		HttpGet getRequest = new HttpGet(toServer);

		// Execute the get request
		HttpResponse response = httpClient.execute(getRequest);
		// Check we have a good response
		if (response.getStatusLine().getStatusCode() != 200) {
			EntityUtils.consume(response.getEntity());
			throw new RuntimeException("Failed : HTTP error code : "
					+ response.getStatusLine().getStatusCode());
		}

		// Get output stream
		HttpEntity entity = response.getEntity();
		// The style is built and posted only when the GET returned a body. The dependency PUT
		// below runs either way.
		if (entity != null) {
			InputStream instream = entity.getContent();
			ObjectMapper vsObjectMapper = new ObjectMapper();
			// The casts below assume the root is a JSON object whose "mappings" and "defaults" are
			// arrays. If either field is absent, get returns null and the add fails.
			JsonNode vsRootNode = vsObjectMapper.readValue(instream,
					JsonNode.class);
			((ObjectNode) vsRootNode).put("title", ExpanderVSNAme);
			JsonNode mappingsField = vsRootNode.get("mappings");
			// my mapping
			// labels
			ObjectNode mapSymboltoLabel = vsObjectMapper.createObjectNode();
			mapSymboltoLabel.put("mappingType", "passthrough");
			mapSymboltoLabel.put("mappingColumn", "symbol");
			mapSymboltoLabel.put("mappingColumnType", "String");
			mapSymboltoLabel.put("visualProperty", "NODE_LABEL");
			((ArrayNode) mappingsField).add(mapSymboltoLabel);
			// tooltips
			ObjectNode mapSymboltoTooltip = vsObjectMapper.createObjectNode();
			mapSymboltoTooltip.put("mappingType", "passthrough");
			mapSymboltoTooltip.put("mappingColumn", "symbol");
			mapSymboltoTooltip.put("mappingColumnType", "String");
			mapSymboltoTooltip.put("visualProperty", "NODE_TOOLTIP");
			((ArrayNode) mappingsField).add(mapSymboltoTooltip);

			JsonNode defaultField = vsRootNode.get("defaults");
			// displaying the expander
			ObjectNode customGraphicsPosDef = vsObjectMapper.createObjectNode();
			customGraphicsPosDef.put("visualProperty",
					"NODE_CUSTOMGRAPHICS_POSITION_1");
			// Passed to Cytoscape unchanged as the position value of the first custom graphic.
			customGraphicsPosDef.put("value", "S,N,c,0.00,0.00");
			((ArrayNode) defaultField).add(customGraphicsPosDef);
			// set node shape
			ObjectNode nodeShape = vsObjectMapper.createObjectNode();
			nodeShape.put("visualProperty", "NODE_SHAPE");
			nodeShape.put("value", "ROUND_RECTANGLE");
			((ArrayNode) defaultField).add(nodeShape);

			// Closed before the POST so the shared client's connection is free again.
			instream.close();

			// create a new style with the name above
			StringWriter outVSJSON = new StringWriter();
			// The "title" set above is what names the new style on the server.
			vsObjectMapper.writeValue(outVSJSON, vsRootNode);
			toServer = BASE + "styles/";
			HttpPost postRequest = new HttpPost(toServer);
			StringEntity input = new StringEntity(outVSJSON.toString());
			input.setContentType("application/json");
			postRequest.setEntity(input);
			response = httpClient.execute(postRequest);
			// Check we have a good response
			if (response.getStatusLine().getStatusCode() != 201
					&& response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}
			// Get output stream
			entity = response.getEntity();
			// The reply body is not used; it is closed only to release the connection.
			instream = entity.getContent();
			instream.close();
		}

		// turn off locked node sizes
		StringWriter dependencyW = new StringWriter();
		JsonGenerator DependencyJgen = new JsonFactory()
				.createJsonGenerator(dependencyW);
		HashMap<String, Boolean> dependency = new HashMap<String, Boolean>();
		dependency.put("nodeSizeLocked", false);
		JsonOutputs.jsonVisualStyleDependencies(dependency, DependencyJgen);
		// The name in this URL must match the title posted above.
		toServer = BASE + "styles/" + ExpanderVSNAme + "/" + "dependencies";
		System.out.println(toServer);
		HttpPut putRequest = new HttpPut(toServer);
		StringEntity input = new StringEntity(dependencyW.toString());
		input.setContentType("application/json");
		putRequest.setEntity(input);
		response = httpClient.execute(putRequest);
		// Check we have a good response
		if (response.getStatusLine().getStatusCode() >= 400) {
			EntityUtils.consume(response.getEntity());
			throw new RuntimeException("Failed : HTTP error code : "
					+ response.getStatusLine().getStatusCode());
		}
		// Get output stream
		entity = response.getEntity();
		InputStream instream;

		// A 204 reply has no body, so there is nothing to close.
		if (response.getStatusLine().getStatusCode() != 204) {
			instream = entity.getContent();
			instream.close();
		}
	}

	/**
	 * Create a new network in cytoscape from the JSON representation
	 * 
	 * @param net
	 * @return The network SUID of the network
	 * @throws IOException
	 */
	public int viewInetractionMapInCy(Network net) throws IOException {
		StringWriter s = new StringWriter();
		JsonGenerator generator = new JsonFactory().createJsonGenerator(s);
		generator.setPrettyPrinter(new DefaultPrettyPrinter());
		JsonOutputs.network2Json(net, generator);

		// Every network goes into the fixed collection "MyCollection".
		String toServer = BASE + "networks?collection=" + "MyCollection"
				+ "&format=json";
		HttpPost postRequest = new HttpPost(toServer);
		StringEntity input = new StringEntity(s.toString());
		input.setContentType("application/json");
		postRequest.setEntity(input);

		// Execute the post requests
		HttpResponse response = httpClient.execute(postRequest);
		// Check we have a good response
		if (response.getStatusLine().getStatusCode() != 201
				&& response.getStatusLine().getStatusCode() != 200) {
			EntityUtils.consume(response.getEntity());
			throw new RuntimeException("Failed : HTTP error code : "
					+ response.getStatusLine().getStatusCode());
		}
		// Get output stream
		HttpEntity entity = response.getEntity();
		// The reply must hold "networkSUID". If it is missing, get returns null and the next read
		// throws.
		InputStream instream = entity.getContent();
		ObjectMapper objMapper = new ObjectMapper();
		JsonNode rootNode = objMapper.readValue(instream, JsonNode.class);
		// Retrieve the SUID
		int netSUID = rootNode.get("networkSUID").getIntValue();
		System.out.println("Cytoscape created a network with SUID:" + netSUID);
		instream.close();

		// Apply a layout
		toServer = BASE + "apply/layouts/force-directed/" + netSUID;
		System.out.println(toServer);
		HttpGet getRequest = new HttpGet(toServer);
		// Execute the get request
		response = httpClient.execute(getRequest);
		// Check we have a good response
		if (response.getStatusLine().getStatusCode() != 200) {
			EntityUtils.consume(response.getEntity());
			throw new RuntimeException("Failed : HTTP error code : "
					+ response.getStatusLine().getStatusCode());
		}
		// Get output stream
		entity = response.getEntity();
		if (entity != null) {
			instream = entity.getContent();
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				// Only the first line of the reply is printed; closing the stream discards the
				// rest.
				System.out.println(reader.readLine());
			} catch (IOException ex) {
				throw ex;
			} catch (RuntimeException ex) {
				// In case of an unexpected exception you may want to abort
				// the HTTP request in order to shut down the underlying
				// connection and release it back to the connection manager.
				getRequest.abort();
				throw ex;
			} finally {
				// Closing the input stream will trigger connection release
				instream.close();
			}
		}

		// Apply visual style to the network
		toServer = BASE + "apply/styles/" + ExpanderVSNAme + "/" + netSUID;
		System.out.println(toServer);
		getRequest = new HttpGet(toServer);
		// Execute the get request
		response = httpClient.execute(getRequest);
		// Check we have a good response
		if (response.getStatusLine().getStatusCode() != 200) {
			EntityUtils.consume(response.getEntity());
			throw new RuntimeException("Failed : HTTP error code : "
					+ response.getStatusLine().getStatusCode());
		}
		// Get output stream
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
				// In case of an unexpected exception you may want to abort
				// the HTTP request in order to shut down the underlying
				// connection and release it back to the connection manager.
				getRequest.abort();
				throw ex;
			} finally {
				// Closing the input stream will trigger connection release
				instream.close();
			}
		}

		// Reached only if the layout and style calls both returned 200.
		return netSUID;

	}

	/**
	 * Adds annotation columns to the node table and applies a derived visual
	 * style that colors node fill and border by those annotations.
	 * 
	 * @param networkid
	 * @param nameOfFillColoring
	 * @param fillGene2Anotation
	 * @param fillAnotation2Color
	 * @param nameOfBorderColoring
	 * @param bordeGene2Anotation
	 * @param borderAnotation2Color
	 * @throws IOException
	 */
	public void colorNodes(int networkid, String nameOfFillColoring,
			Map<String, String> fillGene2Anotation,
			Map<String, String> fillAnotation2Color,
			String nameOfBorderColoring,
			Map<String, String> bordeGene2Anotation,
			Map<String, String> borderAnotation2Color) throws IOException {
		// create columns with fill and border annotations
		if (nameOfFillColoring != null && fillGene2Anotation != null
				&& fillAnotation2Color != null) {
			StringWriter tablesw = new StringWriter();
			JsonGenerator tableJgen = new JsonFactory()
					.createJsonGenerator(tablesw);
			JsonOutputs.jsonForCreatingTextColumn(nameOfFillColoring,
					fillGene2Anotation, tableJgen);
			// Both column blocks PUT to the same default node table, one text column each, filled
			// from the gene-to-annotation map.
			String toServer = BASE + "networks/" + networkid
					+ "/tables/defaultnode";
			System.out.println(toServer);
			HttpPut putRequest = new HttpPut(toServer);
			StringEntity input = new StringEntity(tablesw.toString());
			input.setContentType("application/json");
			putRequest.setEntity(input);
			HttpResponse response = httpClient.execute(putRequest);

			// Check we have a good response
			if (response.getStatusLine().getStatusCode() != 201
					&& response.getStatusLine().getStatusCode() != 200
					&& response.getStatusLine().getStatusCode() != 204) {
				EntityUtils.consume(response.getEntity());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}

			HttpEntity entity;
			InputStream instream;
			// A 204 reply has no body to release.
			if (response.getStatusLine().getStatusCode() != 204) {
				entity = response.getEntity();
				instream = entity.getContent();
				instream.close();
			}
		}

		if (nameOfBorderColoring != null && bordeGene2Anotation != null
				&& borderAnotation2Color != null) {
			StringWriter tablesw = new StringWriter();
			JsonGenerator tableJgen = new JsonFactory()
					.createJsonGenerator(tablesw);
			JsonOutputs.jsonForCreatingTextColumn(nameOfBorderColoring,
					bordeGene2Anotation, tableJgen);
			String toServer = BASE + "networks/" + networkid
					+ "/tables/defaultnode";
			System.out.println(toServer);
			HttpPut putRequest = new HttpPut(toServer);
			StringEntity input = new StringEntity(tablesw.toString());
			input.setContentType("application/json");
			putRequest.setEntity(input);
			HttpResponse response = httpClient.execute(putRequest);
			// Check we have a good response
			if (response.getStatusLine().getStatusCode() != 201
					&& response.getStatusLine().getStatusCode() != 200
					&& response.getStatusLine().getStatusCode() != 204) {
				EntityUtils.consume(response.getEntity());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}
			// Get output stream
			HttpEntity entity;
			InputStream instream;
			if (response.getStatusLine().getStatusCode() != 204) {
				entity = response.getEntity();
				instream = entity.getContent();
				instream.close();
			}
		}

		// Query the visual style in cytoscape
		String toServer = BASE + "styles/" + ExpanderVSNAme;
		HttpGet getRequest = new HttpGet(toServer);

		// Execute the get request
		HttpResponse response = httpClient.execute(getRequest);
		// Check we have a good response
		if (response.getStatusLine().getStatusCode() != 200) {
			EntityUtils.consume(response.getEntity());
			throw new RuntimeException("Failed : HTTP error code : "
					+ response.getStatusLine().getStatusCode());
		}

		// Get output stream
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			// Derived style name is the base name, then the fill name, then the border name. For
			// example, fill "GO" and border "Path" give "expanderStyleGOPath". If both are null, it
			// equals the base name.
			StringBuffer vsName = new StringBuffer(ExpanderVSNAme);
			if (nameOfFillColoring != null) {
				vsName.append(nameOfFillColoring);
			}
			if (nameOfBorderColoring != null) {
				vsName.append(nameOfBorderColoring);
			}
			InputStream instream = entity.getContent();

			ObjectMapper vsObjectMapper = new ObjectMapper();
			JsonNode vsRootNode = vsObjectMapper.readValue(instream,
					JsonNode.class);
			((ObjectNode) vsRootNode).put("title", vsName.toString());

			// Get mappings from the node
			JsonNode mappingsField = vsRootNode.get("mappings");
			// Only the name is tested here, but the colour map is iterated below, so it must be
			// non-null whenever the name is.
			if (nameOfFillColoring != null) {
				// Add a values to the found field
				// create a discrete mapping for colors
				ObjectNode discreteMapping = vsObjectMapper.createObjectNode();
				discreteMapping.put("mappingType", "discrete");
				ArrayNode map = vsObjectMapper.createArrayNode();
				// Add key value pair to the array
				for (String anotation : fillAnotation2Color.keySet()) {
					ObjectNode key2Value = vsObjectMapper.createObjectNode();
					key2Value.put("key", anotation);
					key2Value.put("value", fillAnotation2Color.get(anotation));
					map.add(key2Value);
				}
				// Must name the column created above so the mapping finds its values.
				discreteMapping.put("mappingColumn", nameOfFillColoring);
				discreteMapping.put("mappingColumnType", "String");
				discreteMapping.put("visualProperty", "NODE_FILL_COLOR");
				discreteMapping.put("map", map);

				((ArrayNode) mappingsField).add(discreteMapping);
			}

			if (nameOfBorderColoring != null) {
				ObjectNode discreteMapping = vsObjectMapper.createObjectNode();
				discreteMapping.put("mappingType", "discrete");
				ArrayNode map = vsObjectMapper.createArrayNode();
				for (String anotation : borderAnotation2Color.keySet()) {
					ObjectNode key2Value = vsObjectMapper.createObjectNode();
					key2Value.put("key", anotation);
					key2Value.put("value", borderAnotation2Color.get(anotation));
					map.add(key2Value);
				}
				discreteMapping.put("map", map);
				discreteMapping.put("mappingColumn", nameOfBorderColoring);
				discreteMapping.put("mappingColumnType", "String");
				discreteMapping.put("visualProperty", "NODE_BORDER_PAINT");
				((ArrayNode) mappingsField).add(discreteMapping);
			}
			// Closed before the POST to free the shared connection.
			instream.close();

			// create a new style with the name above
			StringWriter outVSJSON = new StringWriter();
			vsObjectMapper.writeValue(outVSJSON, vsRootNode);
			toServer = BASE + "styles/";
			HttpPost postRequest = new HttpPost(toServer);
			StringEntity input = new StringEntity(outVSJSON.toString());
			input.setContentType("application/json");
			postRequest.setEntity(input);
			response = httpClient.execute(postRequest);
			// Check we have a good response
			if (response.getStatusLine().getStatusCode() != 201
					&& response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}
			// Get output stream
			entity = response.getEntity();
			instream = entity.getContent();
			instream.close();

			// Apply visual style to the network
			toServer = BASE + "apply/styles/" + vsName + "/" + networkid;
			System.out.println(toServer);
			getRequest = new HttpGet(toServer);
			// Execute the get request
			response = httpClient.execute(getRequest);
			// Check we have a good response
			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}
			// Get output stream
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
					// In case of an unexpected exception you may want to abort
					// the HTTP request in order to shut down the underlying
					// connection and release it back to the connection
					// manager.
					getRequest.abort();
					throw ex;
				} finally {
					// Closing the input stream will trigger connection release
					instream.close();
				}
			}

			// Setting dependent visual properties: turn off locked node sizes
			StringWriter dependencyW = new StringWriter();
			JsonGenerator DependencyJgen = new JsonFactory()
					.createJsonGenerator(dependencyW);
			HashMap<String, Boolean> dependency = new HashMap<String, Boolean>();
			dependency.put("nodeSizeLocked", false);
			JsonOutputs.jsonVisualStyleDependencies(dependency, DependencyJgen);
			// Node size locking is turned off again, this time under the derived style's name.
			toServer = BASE + "styles/" + vsName + "/" + "dependencies";
			System.out.println(toServer);
			HttpPut putRequest = new HttpPut(toServer);
			input = new StringEntity(dependencyW.toString());
			input.setContentType("application/json");
			putRequest.setEntity(input);
			response = httpClient.execute(putRequest);
			// Check we have a good response
			if (response.getStatusLine().getStatusCode() >= 400) {
				EntityUtils.consume(response.getEntity());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}
			// Get output stream
			entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 204) {
				instream = entity.getContent();
				instream.close();
			}
		}
	}

}
