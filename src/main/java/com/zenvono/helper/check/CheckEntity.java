/*
 * Holds the fields a verification reply is read into. CheckHelper fills it through Gson, which
 * matches each public field by its exact name, so renaming a field breaks that mapping.
 */
package com.zenvono.helper.check;

public class CheckEntity {
	public String api_url;
    public String verify_img;
    public String sudoku_img;
    public int sudoku_len;
    public String verify;
    public String verify_type;
    public String verify_param_name;
	@Override
	public String toString() {
		return "CheckEntity [api_url=" + api_url + ", verify_img="
				+ verify_img + ", sudoku_img=" + sudoku_img + ", sudoku_len="
				+ sudoku_len + ", verify=" + verify + ", verify_type="
				+ verify_type + ", verify_param_name=" + verify_param_name
				+ "]";
	}
	
	
    
}
