<html>
<head><title>Employees</title></head>
<body>
<h1>Employees</h1>
