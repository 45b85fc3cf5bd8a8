/*
 * Content whose bytes are read through a new in-memory stream on each call; withId builds a copy,
 * passing the id as the source.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BinaryContent extends Content{

 public BinaryContent(String source, String contentId, String mimeType){
  super(source, contentId, mimeType);
 }

 private BinaryContent(String source, Content otherContent){
  super(source, otherContent);
 }

 public InputStream openByteStream(){
  return new ByteArrayInputStream(this.getBytes());
 }

 public Content withId(String id){
  return new BinaryContent(id, this);
 }

}
