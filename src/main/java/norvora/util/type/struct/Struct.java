package norvora.util.type.struct;

import java.io.Serializable;

/**
 * The base of the structs that carry the arguments and results of server
 * operations; they travel between the client and the server serialized.
 *
 * @param <T> the struct type.
 */
public abstract class Struct<T> implements Serializable {

  private static final long serialVersionUID = 1L;
}
