/*
 * Percent-encodes a string character by character. Listed reserved and unsafe ASCII characters,
 * plus the euro and section signs, get fixed escapes, while other characters from space through
 * 0x7F pass unchanged, including letters, digits and - _ . ! * ' ( ). Control and non-ASCII
 * characters are written as hex byte escapes.
 */
package unnamed;

public class UrlEncoder {
    public static String encodeUrl(String text){
        // A null text throws NullPointerException; an empty one gives an empty string.
        int length = text.length();
        StringBuffer sb = new StringBuffer(length);
        for(int i=0; i<length; i++){
            char c = text.charAt(i);
            switch(c){
            case ' ':
                sb.append("%20");
                break;
            case '#':
                sb.append("%23");
                break;
            case '$':
                sb.append("%24");
                break;
            case '&':
                sb.append("%26");
                break;
            case '+':
                sb.append("%2B");
                break;
            case ',':
                sb.append("%2C");
                break;
            case '/':
                sb.append("%2F");
                break;
            case ':':
                sb.append("%3A");
                break;
            case ';':
                sb.append("%3B");
                break;
            case '=':
                sb.append("%3D");
                break;
            case '?':
                sb.append("%3F");
                break;
            case '@':
                sb.append("%40");
                break;
            case '"':
                sb.append("%22");
                break;
            case '<':
                sb.append("%3C");
                break;
            case '>':
                sb.append("%3E");
                break;
            case '[':
                sb.append("%5B");
                break;
            case ']':
                sb.append("%5D");
                break;
            case '^':
                sb.append("%5E");
                break;
            case '{':
                sb.append("%7B");
                break;
            case '}':
                sb.append("%7D");
                break;
            case '~':
                sb.append("%7E");
                break;
            case '|':
                sb.append("%7C");
                break;
            case '`':
                sb.append("%60");
                break;
            case '%':
                sb.append("%25");
                break;
            case '\\':
                sb.append("%5C");
                break;
            // These two signs use fixed single-byte codes rather than the byte rule below.
            case '\u20AC':
                sb.append("%80");
                break;
            case '\u00A7':
                sb.append("%A7");
                break;
            default:
                if(c<' ' || c>(char)0x7F){
                    // two hex digits a byte; a character beyond one byte goes as its UTF-8 bytes
                    int[] bytes = c>(char)0x7FF ? new int[]{0xE0|(c>>12), 0x80|((c>>6)&0x3F), 0x80|(c&0x3F)}
                        : c>(char)0xFF ? new int[]{0xC0|(c>>6), 0x80|(c&0x3F)} : new int[]{c};
                    // Examples: U+000A gives %0a, U+00E9 gives %e9, U+0416 gives %d0%96 and U+4E2D
                    // gives %e4%b8%ad; toHexString writes lowercase digits, while the fixed
                    // escapes above are uppercase.
                    for(int j=0; j<bytes.length; j++){
                        // Values below 0x10 get a leading zero so every escape has two hex digits.
                        sb.append(bytes[j]<0x10 ? "%0" : "%");
                        sb.append(Integer.toHexString(bytes[j]));
                    }
                }else{
                    sb.append(c);
                }
            }
        }
        return(sb.toString());
    }
}
