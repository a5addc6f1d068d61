/*
 * Declares a Bean Validation constraint for a byte array that holds an image, along with its
 * validator and the formats it can accept. initialize copies the annotation's fileTypes into
 * ImageFileValidator. isValid asks ImageHelper for the format of the bytes and accepts them if any
 * listed FileType matches that format. Each FileType keeps a case-insensitive pattern, which must
 * match the whole text after the last period.
 */
package com.velralio.nsp.common.util.validation.annotation;

import com.velralio.nsp.common.util.ImageHelper;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER,
		ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = ImageFileType.ImageFileValidator.class)
public @interface ImageFileType {
	FileType[] fileTypes();
	String message() default "File type is invalid.";
	Class<?>[] groups() default {};
	Class<? extends Payload>[] payload() default {};
	
	// Each pattern must match the whole extension: jpeg accepts "jpg" and "jpeg", and bmp accepts
	// "bmp" and "wbmp", in any letter case.
	static enum FileType{
		jpeg("jp[e]?g"),
		png("png"),
		bmp("[w]?bmp"),
		gif("gif");
		
		Pattern pattern;
		FileType(String patternText){
			pattern = Pattern.compile(patternText, Pattern.CASE_INSENSITIVE);
		}
		
		public boolean match(String patternText){
			if(patternText == null){
				return false;
			}
			// "photo.JPG" becomes "JPG", which matches jpeg; text without a period is matched as
			// it is.
			String ext = getNormalizedText(patternText);
			Matcher matcher = pattern.matcher(ext);
			return matcher.matches();
		}
		
		/**
		 * The receiver does not matter: the loop checks every constant in declaration order and
		 * returns the first one whose pattern matches, or null.
		 */
		public FileType getFileType(String patternText){
			if(patternText == null){
				return null;
			}
			String ext = getNormalizedText(patternText);
			for(FileType fileType:FileType.values()){
				if(fileType.match(ext)){
					return fileType;
				}
			}
			return null;
		}
		
		private static String getNormalizedText(String patternText){
			if(patternText==null){
				return null;
			}
			if(patternText.contains(".")){
				return patternText.substring(patternText.lastIndexOf(".")+1);
			}else{
				return patternText;
			}
		}
	}

	public class ImageFileValidator implements ConstraintValidator<ImageFileType, byte[]> {

	private FileType[] fileTypes;

	@Override
	public void initialize(ImageFileType imageFile) {
			fileTypes = imageFile.fileTypes();
	}

	@Override
	public boolean isValid(byte[] bytes,
			ConstraintValidatorContext context) {
			ImageHelper helper = new ImageHelper(bytes);
			// An empty fileTypes array, or a format that no listed type matches, makes the bytes
			// invalid; a null format fails too, because match returns false on null.
			for(FileType fileType:fileTypes){
				if(fileType.match(helper.getFormat())){
					return true;
				}
			}
			return false;
	}
	}

	@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE,
			ElementType.CONSTRUCTOR })
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public @interface List {
		ImageFileType[] value();
	}
}
