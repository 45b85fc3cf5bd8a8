package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BinaryContent extends Content{

 public BinaryContent(String contentId, String source, String path){
  super(contentId, source, path);
 }

 private BinaryContent(String name, Content source){
  super(name, source);
 }

 public InputStream openStream2(){
  return new ByteArrayInputStream(this.getBytes());
 }

 public Content withId(String id){
  return new BinaryContent(id, this);
 }

}
