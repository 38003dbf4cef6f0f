package backend;

/** One path's answer: returns the envelope's data value (Gson serialises it; a JsonElement goes as is). */
public interface Handler {
    Object handle(Req req) throws Exception;
}
