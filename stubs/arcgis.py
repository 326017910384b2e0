#!/usr/bin/env python3
"""STAND-IN for ArcGIS's Python (with arcpy) running the GIS scripts VG.py and VG_.py.

ArcGIS is a host program that is not on these machines. CALC.ArcPy runs
`<Interprete of properties.ini> VG.py` (or `VG_.py`); properties.ini points
Interprete at this file, which does the same work on the layers' plain
stand-in form (see README): data/<Shape_localities>.csv holds each locality's
key (CLAVE), LONGITUD, LATITUD, the slope sampled from the Slope raster (a
column named as Slope) and the risk-area fields named by C_AT and C_AT_N;
data/<Destinations>.csv holds the destinations' LONGITUD and LATITUD.

It prints four sections separated by lines `--`, in the order AF, PA, AT,
AT_N, each line `key/value`: AF is the great-circle distance in metres to the
nearest destination (standing in for the network route), PA the slope, AT
and AT_N the two risk-area fields. VG_.py keeps only the localities of the
municipality in properties_.ini and writes its table to
out/<Entidad>/<Municipio>/.
"""
import configparser
import csv
import math
import os
import sys

EARTH_RADIUS_M = 6371008.8


def read_selection(path):
    ini = configparser.ConfigParser(interpolation=None)
    ini.optionxform = str
    ini.read(path, encoding="utf-8")
    return ini["Selection"]


def read_layer(name):
    with open(os.path.join("data", name + ".csv"), newline="", encoding="utf-8") as f:
        return list(csv.DictReader(f))


def distance(lon1, lat1, lon2, lat2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 2 * EARTH_RADIUS_M * math.asin(math.sqrt(a))


def main(script):
    sel = read_selection("properties.ini")
    network = os.path.join("data", sel["Network_dataset"])
    if not os.path.exists(network):
        print("ERROR 000732: Input Analysis Network: Dataset %s does not exist or is not supported" % network)
        return 1
    localities = read_layer(sel["Shape_localities"])
    destinations = [(float(d["LONGITUD"]), float(d["LATITUD"])) for d in read_layer(sel["Destinations"])]
    out_dir = None
    if script == "VG_.py":
        sel_ = read_selection("properties_.ini")
        localities = [l for l in localities if l["CLAVE"].startswith(sel_["Municipio"])]
        out_dir = os.path.join("out", sel_["Entidad"], sel_["Municipio"])
    rows = []
    for l in localities:
        lon, lat = float(l["LONGITUD"]), float(l["LATITUD"])
        af = min(distance(lon, lat, dlon, dlat) for dlon, dlat in destinations)
        rows.append((l["CLAVE"], "%.2f" % af, l[sel["Slope"]], l[sel["C_AT"]], l[sel["C_AT_N"]]))
    sections = []
    for col in range(1, 5):
        sections.append("\n".join("%s/%s" % (r[0], r[col]) for r in rows))
    print("\n--\n".join(sections))
    if out_dir is not None:
        os.makedirs(out_dir, exist_ok=True)
        with open(os.path.join(out_dir, "VG_" + sel_["Municipio"] + ".csv"), "w", newline="", encoding="utf-8") as f:
            w = csv.writer(f)
            w.writerow(["CLAVE", "AF", "PA", "AT", "AT_N"])
            w.writerows(rows)
    return 0


if __name__ == "__main__":
    sys.exit(main(os.path.basename(sys.argv[1]) if len(sys.argv) > 1 else "VG.py"))
