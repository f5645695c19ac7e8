package norvora.util.client.domain.convert;

import norvora.util.type.Blob;

import org.apache.commons.codec.binary.Base64;

/**
 * The converter of binary domains (<tt>SVR_BLOB</tt> and its descendants):
 * values are {@link Blob}s written as Base64 text (as uploaded files are
 * posted).
 */
public class BlobConverter extends AbstractConverter {

  /** {@inheritDoc} */
  @Override
  public Class<?> getDomainClass() {
    return Blob.class;
  }

  // __________________________________________________________________________

  /**
   * Returns an empty blob.
   *
   * @return a blob of no bytes.
   */
  @Override
  public Object getBlankValue() {
    return new Blob(new byte[0]);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parse(final String unparsedValue) {
    return new Blob(Base64.decodeBase64(unparsedValue));
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public Object parseGeneric(final String unparsedValue) {
    return parse(unparsedValue);
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String format(final Object value) {
    return Base64.encodeBase64String(((Blob) value).copyBytes());
  }

  // __________________________________________________________________________

  /** {@inheritDoc} */
  @Override
  public String formatGeneric(final Object value) {
    return format(value);
  }

}
