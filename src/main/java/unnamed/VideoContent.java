/*
 * Label node fixed to the video/3gpp type with a null first argument.
 */
package unnamed;

public class VideoContent extends LabelNode{

 public VideoContent(String params){
  super(null, params, "video/3gpp");
 }

 public String getSourceUrl(){
  return super.getSourceUrl();
 }

}
