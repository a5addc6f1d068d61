package com.velralio.nsp.io.util.http.response;

import com.velralio.nsp.io.util.FileUtil;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.response.ExpectedResponseInfo.BodyType;
import com.velralio.nsp.io.util.http.util.ContentTypeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;

/**
 * The class implements the HTTP response content for the HTTP multipart type.
 */
public final class MultipartResponseContent extends ResponseContent {
	
    private List<ResponseContent> parts = new ArrayList<ResponseContent>();
    /**
     * The non-letter before "name=" stops "filename=" from matching. For example, form-data;
     * name="doc"; filename="a.pdf" captures "doc".
     */
    private static final Pattern FORM_NAME_PATTERN = Pattern.compile("[^a-zA-Z]name=\\\"([^\\\"]+)\\\"" );

    /**
     * Construct a Multipart Response
     * @param statusCode
     * @param body
     * @param statusLine
     * @param headers
     */
	public MultipartResponseContent(int statusCode, String body, String statusLine, Header[] headers) {
		super(statusCode, body, statusLine, headers);
	}
	
	/**
	 * Construct a response for a HTTP multipart response
	 * @param resp A HTTP response
	 * @param expResponse The expected response info
	 */
	protected MultipartResponseContent(HttpResponse resp, ExpectedResponseInfo expResponse) {
		final String statusLine = resp.getStatusLine().toString();
		final int statusCode = resp.getStatusLine().getStatusCode();  // read statusCode before read entity(response body)
        HttpEntity entity = resp.getEntity();
        ContentType contentType = ContentType.get(entity);

		try {
			// The whole response body is read into memory before any part is parsed.
			final ByteArrayDataSource dataSource = new ByteArrayDataSource(entity.getContent(), "multipart/form-data");
			final MimeMultipart multipart = new MimeMultipart(dataSource);
			final int partSize = multipart.getCount();
			for(int i=0; i < partSize; i++){
				final BodyPart bodyPart = multipart.getBodyPart(i);
				
				// get mime type from part, take mime type as the first
				String mimeType = null;
				if (StringUtils.isNotEmpty(bodyPart.getContentType())) {
					// Only the media type before the first ';' is kept here, so part parameters such as
					// charset are dropped. "text/plain; charset=Shift_JIS" becomes "text/plain",
					// and a text part takes its charset from its full content type below.
					mimeType = bodyPart.getContentType().split(";")[0];
				} else {
					// A part without a Content-Type is treated as binary and goes to a temporary
					// file.
					mimeType = ContentTypeUtil.getBinaryType();
				}
				
				// get file name from part
				String partName = null;
	            // partName stays null when the part has no file name, and that null is passed on
	            // to createTempFile.
	            if(bodyPart.getFileName() != null) {
	            	// convert multipart fileName encode from iso-8859-1 to UTF8.(e.g. "テスト.jpg" to  "テスト.jpg")
	            	partName = new String(bodyPart.getFileName().getBytes("iso-8859-1"),"UTF8");
				}
	            ResponseContent content;
                // If the part is text as mimeType, response part will be a string body.
                if (ContentTypeUtil.isTextData(mimeType)) {
                    // Each part gets the status line, headers and Content-Encoding of the whole
                    // response, not its own. This constructor closes the part's stream after
                    // reading it.
                    content = new ResponseContent(statusCode, bodyPart.getInputStream(), entity.getContentEncoding(), 
                            statusLine, resp.getAllHeaders(), ContentType.parse(bodyPart.getContentType()), ExpectedResponseInfo.STRING_TYPE);
                } else {
                    // the part is binary
                    File tmpFolder = FileUtil.createTempFile(partName);
                    content = new ResponseContent(statusCode, bodyPart.getInputStream(), entity.getContentEncoding(), 
                            statusLine, resp.getAllHeaders(), ContentType.create(mimeType),
                            new ExpectedResponseInfo(BodyType.FILE, tmpFolder.getAbsolutePath(), expResponse.getHttpReq()));
                }
                // getName is null and getFormName is "" when the part carries neither value.
                content.setName(partName);
                content.setFormName(getMultipartFormName(bodyPart));

				parts.add(content);
			}
		} catch (IllegalStateException | MessagingException | IOException e) {
            // Any part that fails to parse fails the whole response, and no partial result is
            // returned.
            throw new InternalSystemErrorException("Read response body error", e);
		}
        
        // The container's own body is null; callers read the parts instead. The body type comes
        // from expResponse, which is MULTIPART when the builder chose it.
        setContent(statusCode, null, statusLine, resp.getAllHeaders(), contentType, expResponse.getBodyType());		
	}
	
    /**
     * Never returns null. It returns "" when there is no Content-Disposition, no name parameter,
     * or the header cannot be read. The first header with a match wins.
     */
    private static String getMultipartFormName(final BodyPart bodyPart) {
        try {
            final String contentDispositions[] = bodyPart.getHeader("Content-Disposition");
            if (ArrayUtils.isNotEmpty(contentDispositions)) {
                for(final String contentDisposition : contentDispositions) {
                    final Matcher matcher = FORM_NAME_PATTERN.matcher(contentDisposition);
                    if(matcher.find()){
                        return matcher.group(1);
                    }
                }
                return "";
            }
            return "";
        } catch(MessagingException e) {
            return "";
        }        
    }

    @Override
	public String getBody() {
        // Returns the first part's body, which is a file path when that part is binary. Returns ""
        // when there are no parts.
        return !parts.isEmpty() ?  parts.get(0).getBody() : "";
	}

    @Override
    public List<ResponseContent> getBodies() {
        // Returns the live internal list whatever the body type; getMultiparts checks the type
        // first.
        return parts;
    }
	
	/**
	 * Get the different parts of multipart contents.
	 * @return the different parts of multipart contents
	 */
	public List<ResponseContent> getMultiparts() {
	    if (getBodyType() == BodyType.MULTIPART) {
	        return parts;	        
	    } else {
	        // A new empty list each call, so changes to it are not kept.
	        return  new ArrayList<ResponseContent>();
	    }
	}	
}
