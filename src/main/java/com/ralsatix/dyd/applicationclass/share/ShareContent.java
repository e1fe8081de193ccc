/*
 * Serializable, mutable holder for the pieces of one share: text, title, image and content
 * addresses, a to value and two channel-specific texts, all public fields.
 */
package com.ralsatix.dyd.applicationclass.share;

import java.io.Serializable;

public final  class ShareContent implements Serializable {
     /**
      * No serialVersionUID is declared, so adding, removing or renaming any field changes the
      * computed one, and copies serialized earlier then fail to deserialize.
      */
     public String contentTxt;
     public String title;
     public String imageUrl;
     public String contentUrl;
     public String weixinText;
     public String to;
     public String smsText;

     @Override
    public String toString() {
          // Null fields print as the word null inside the quotes, e.g. title='null'.
          return "ShareContent{" +
                       "contentTxt='" + contentTxt + '\'' +
                       ", title='" + title + '\'' +
                       ", imageUrl='" + imageUrl + '\'' +
                       ", contentUrl='" + contentUrl + '\'' +
                       ", weixinText='" + weixinText + '\'' +
                       ", to='" + to + '\'' +
                       ", smsText='" + smsText + '\'' +
                       '}';
     }
}
