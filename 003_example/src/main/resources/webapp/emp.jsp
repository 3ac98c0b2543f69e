<p>This page is included by JspView between the header and the footer.</p>
