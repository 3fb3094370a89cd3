// Stand-in for the union's web server (not reachable from here): a small HTTP server on a free
// loopback port that serves the routes of UNSAApi from the JSON data files of stubs/server/data.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Checks the members' credentials and issues tokens, keeps the favourites of each token, filters
 * the documents by category and the hotels by IATA code, and answers 401 or 404 where the real
 * server does. The absolute URLs of its data point to the real host and are rewritten to itself.
 */
public final class StandInServer
{

  private static final String REAL_HOST = "https://www.aircrew-union.example/";

  private final ObjectMapper mapper = new ObjectMapper();

  private final HttpServer server;

  private final Map<String, JsonNode> tokens = new ConcurrentHashMap<>();

  private final Map<String, Map<String, String>> favorites = new ConcurrentHashMap<>();

  /**
   * The recovery requests received, one registration number each.
   */
  public final List<String> recoveryRequests = new ArrayList<>();

  public static StandInServer start()
      throws IOException
  {
    return new StandInServer();
  }

  private StandInServer()
      throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      try
      {
        handle(exchange);
      }
      catch (Exception exception)
      {
        send(exchange, 500, "text/plain", String.valueOf(exception).getBytes(StandardCharsets.UTF_8));
      }
    });
    server.start();
  }

  /**
   * The base that replaces the real host, ending with a slash.
   */
  public String getBaseUrl()
  {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /**
   * The base of the web services, as the system property "ws.url" takes it.
   */
  public String getWebServicesUrl()
  {
    return getBaseUrl() + "ws/";
  }

  public void stop()
  {
    server.stop(0);
  }

  private void handle(HttpExchange exchange)
      throws IOException
  {
    final String path = exchange.getRequestURI().getPath();
    final Map<String, String> parameters = parse(exchange.getRequestURI().getRawQuery());
    if ("POST".equals(exchange.getRequestMethod()))
    {
      parameters.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
    }
    if (path.startsWith("/files/"))
    {
      final byte[] bytes = resource("files/" + path.substring("/files/".length()));
      send(exchange, bytes == null ? 404 : 200, path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".html") ? "text/html" : "image/png", bytes == null ? new byte[0] : bytes);
      return;
    }
    final String route = path.replaceFirst("^/ws/", "").replaceFirst("/$", "");
    final JsonNode member = parameters.containsKey("token") ? tokens.get(parameters.get("token")) : null;
    final boolean needsToken = Arrays.asList("isFavorite", "addFavoris", "removeFavoris", "getFavoris", "user", "webToken", "attestation", "technicalSheets", "hebergements").contains(route);
    if (needsToken && member == null)
    {
      json(exchange, 401, mapper.createObjectNode().put("error", "unknown token"));
      return;
    }
    switch (route)
    {
      case "getSections":
        json(exchange, 200, data("sections"));
        return;
      case "publications":
        json(exchange, 200, data("publications"));
        return;
      case "publication":
        json(exchange, findBy(data("publications"), "id", parameters.get("publication_id")));
        return;
      case "getMenu":
        json(exchange, 200, menu(parameters.containsKey("matricule") && findBy(data("members"), "matricule", parameters.get("matricule")) != null));
        return;
      case "annuaire":
        json(exchange, 200, data("directory"));
        return;
      case "documents":
        json(exchange, 200, documents(parameters.get("categories")));
        return;
      case "document":
        json(exchange, findBy(data("documents"), "id", parameters.get("document_id")));
        return;
      case "matriculeExists":
        if (parameters.get("section_id") != null && findMember(parameters.get("matricule"), null) == null)
        {
          json(exchange, 401, mapper.createObjectNode().put("error", "unknown member"));
          return;
        }
        json(exchange, 200, mapper.getNodeFactory().booleanNode(findMember(parameters.get("matricule"), parameters.get("section_id")) != null));
        return;
      case "login":
      {
        final JsonNode found = findMember(parameters.get("matricule"), null);
        if (found == null || found.get("password").asText().equals(parameters.get("password")) == false)
        {
          json(exchange, 401, mapper.createObjectNode().put("error", "wrong credentials"));
          return;
        }
        final String token = UUID.randomUUID().toString();
        tokens.put(token, found);
        json(exchange, 200, user(found, token));
        return;
      }
      case "recoverPassword":
        if (findMember(parameters.get("matricule"), null) == null)
        {
          json(exchange, 401, mapper.createObjectNode().put("error", "unknown member"));
          return;
        }
        synchronized (recoveryRequests)
        {
          recoveryRequests.add(parameters.get("matricule"));
        }
        json(exchange, 200, mapper.getNodeFactory().booleanNode(true));
        return;
      case "user":
        json(exchange, 200, user(member, parameters.get("token")));
        return;
      case "webToken":
        json(exchange, 200, mapper.createObjectNode().put("token", UUID.randomUUID().toString()));
        return;
      case "isFavorite":
        json(exchange, 200, mapper.getNodeFactory().booleanNode(favoritesOf(parameters.get("token")).containsKey(parameters.get("publication_id"))));
        return;
      case "addFavoris":
        favoritesOf(parameters.get("token")).put(parameters.get("publication_id"), java.time.LocalDate.now().toString());
        json(exchange, 200, mapper.getNodeFactory().booleanNode(true));
        return;
      case "removeFavoris":
        favoritesOf(parameters.get("token")).remove(parameters.get("publication_id"));
        json(exchange, 200, mapper.getNodeFactory().booleanNode(true));
        return;
      case "getFavoris":
      {
        final ArrayNode items = mapper.createArrayNode();
        for (Map.Entry<String, String> entry : favoritesOf(parameters.get("token")).entrySet())
        {
          items.addObject().put("publication_id", entry.getKey()).put("added", entry.getValue());
        }
        json(exchange, 200, items);
        return;
      }
      case "homeCategories":
        json(exchange, 200, data("home_categories"));
        return;
      case "jokerDays":
        json(exchange, 200, data("joker_days"));
        return;
      case "attestation":
        json(exchange, 200, data("attestation"));
        return;
      case "technicalSheets":
        json(exchange, 200, data("technical_sheets"));
        return;
      case "iataCodes":
        json(exchange, 200, data("iata_codes"));
        return;
      case "hebergements":
      {
        final ArrayNode hotels = mapper.createArrayNode();
        for (JsonNode hotel : data("hotels"))
        {
          if (hotel.get("iata_code").asText().equalsIgnoreCase(parameters.get("iata_code")))
          {
            hotels.add(hotel);
          }
        }
        json(exchange, 200, hotels);
        return;
      }
      case "impots":
        json(exchange, 200, data("tax"));
        return;
      case "irlc":
        json(exchange, 200, data("irlc"));
        return;
      default:
        json(exchange, 404, mapper.createObjectNode().put("error", "unknown route " + route));
    }
  }

  private synchronized Map<String, String> favoritesOf(String token)
  {
    return favorites.computeIfAbsent(token, key -> new LinkedHashMap<>());
  }

  private JsonNode findMember(String matricule, String sectionId)
  {
    for (JsonNode member : data("members"))
    {
      if (member.get("matricule").asText().equals(matricule) && (sectionId == null || member.get("section").asText().equals(sectionId)))
      {
        return member;
      }
    }
    return null;
  }

  private JsonNode user(JsonNode member, String token)
  {
    final ObjectNode user = member.get("user").deepCopy();
    user.put("matricule", member.get("matricule").asText());
    user.put("token", token);
    return user;
  }

  /**
   * A visitor does not see the items which are for connected members only.
   */
  private JsonNode menu(boolean isMember)
  {
    final JsonNode menus = data("menus");
    if (isMember == false)
    {
      for (JsonNode menu : menus)
      {
        final Iterator<JsonNode> items = menu.get("items").iterator();
        while (items.hasNext())
        {
          if (items.next().path("connectedOnly").asBoolean(false))
          {
            items.remove();
          }
        }
      }
    }
    return menus;
  }

  /**
   * The documents of one of the comma-separated categories, or all of them.
   */
  private JsonNode documents(String categories)
  {
    final ArrayNode documents = mapper.createArrayNode();
    final List<String> ids = categories == null ? null : Arrays.asList(categories.split("\\s*,\\s*"));
    for (JsonNode document : data("documents"))
    {
      if (ids == null || ids.contains(document.get("category").asText()))
      {
        documents.add(document);
      }
    }
    return documents;
  }

  private JsonNode findBy(JsonNode items, String field, String value)
  {
    for (JsonNode item : items)
    {
      if (item.get(field).asText().equals(value))
      {
        return item;
      }
    }
    return null;
  }

  private JsonNode data(String name)
  {
    try
    {
      return mapper.readTree(new String(resource(name + ".json"), StandardCharsets.UTF_8).replace(REAL_HOST, getBaseUrl()));
    }
    catch (IOException exception)
    {
      throw new IllegalStateException("Cannot read the data " + name, exception);
    }
  }

  private static byte[] resource(String name)
      throws IOException
  {
    try (InputStream inputStream = StandInServer.class.getResourceAsStream("/server/" + name))
    {
      return inputStream == null ? null : readAll(inputStream);
    }
  }

  private void json(HttpExchange exchange, JsonNode node)
      throws IOException
  {
    if (node == null)
    {
      json(exchange, 404, mapper.createObjectNode().put("error", "not found"));
    }
    else
    {
      json(exchange, 200, node);
    }
  }

  private void json(HttpExchange exchange, int status, JsonNode node)
      throws IOException
  {
    send(exchange, status, "application/json", mapper.writeValueAsBytes(node));
  }

  private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
      throws IOException
  {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream outputStream = exchange.getResponseBody())
    {
      outputStream.write(bytes);
    }
  }

  private static Map<String, String> parse(String encoded)
      throws IOException
  {
    final Map<String, String> parameters = new HashMap<>();
    if (encoded != null && encoded.isEmpty() == false)
    {
      for (String pair : encoded.split("&"))
      {
        final int index = pair.indexOf('=');
        parameters.put(URLDecoder.decode(index < 0 ? pair : pair.substring(0, index), "UTF-8"), index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
      }
    }
    return parameters;
  }

  private static byte[] readAll(InputStream inputStream)
      throws IOException
  {
    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    final byte[] buffer = new byte[8192];
    int count;
    while ((count = inputStream.read(buffer)) != -1)
    {
      outputStream.write(buffer, 0, count);
    }
    return outputStream.toByteArray();
  }

}
